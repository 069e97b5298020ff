/*
 * Template text for an executable path, tied to its owning AppRunner.
 */
package com.miretra.runner;

import com.miretra.util.template.TemplateText;

class ExecutablePath extends TemplateText {
	final AppRunner owner;
	ExecutablePath(AppRunner owner, String v) {
		super(v);
		this.owner = owner;
	}
}

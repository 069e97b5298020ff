package com.miretra.seaview.browser;

/**
 * An event the browser passes to its listeners; the id says what happened (2: view settings changed).
 */
public class BrowserEvent {

	public final int id;

	public BrowserEvent(int id) {
		this.id = id;
	}
}

package com.miretra.widgets.interaction;

import java.awt.event.MouseEvent;

/**
 * One mouse interaction being handled: the mouse event, the item under it and the subject the item
 * stands for.
 */
public class InteractionEvent {

	private final MouseEvent mouseEvent;

	private Object item;

	private Object subject;

	public InteractionEvent(MouseEvent mouseEvent) {
		this.mouseEvent = mouseEvent;
	}

	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}

	public Object getItem() {
		return item;
	}

	public void setItem(Object item) {
		this.item = item;
	}

	public void setSubject(Object subject) {
		this.subject = subject;
	}
}

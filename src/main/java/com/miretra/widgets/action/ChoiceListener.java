package com.miretra.widgets.action;

/**
 * Told of the choice made in a {@link ChoiceMenu}.
 */
public interface ChoiceListener {

	void choiceMade(Object choice);
}

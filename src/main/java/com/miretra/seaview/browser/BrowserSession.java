package com.miretra.seaview.browser;

/**
 * The state of the user's session in a browser window: how things are presented.
 */
public class BrowserSession {

	/** How the browser names things */
	public static class Presentation {

		private final ClientLanguagePack languagePack;

		Presentation(ClientLanguagePack languagePack) {
			this.languagePack = languagePack;
		}

		/** The name of the model's items (plural), in the language pack's words */
		public String getItemsName() {
			return languagePack.getString("Items");
		}
	}

	private final Presentation presentation;

	BrowserSession(ClientLanguagePack languagePack) {
		presentation = new Presentation(languagePack);
	}

	public Presentation getPresentation() {
		return presentation;
	}
}

/*
 * Handles the update-check action. When the language pack reports a status message, that text is
 * shown in an information dialog titled with the application name; otherwise the install dialog
 * opens with true. An IOException instead queues a ProxyAuthPrompt on the event dispatch thread.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.brands.Branding;
import com.miretra.widgets.actions.ActionHandler;

import java.io.IOException;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CheckUpdatesAction extends ActionHandler {

	final AnyPackActions owner;
	
	public CheckUpdatesAction(AnyPackActions owner) {
		this.owner = owner;
	}

	@Override
	public void perform(Action action) {
		try {
			if (false) {
				throw (IOException) null;
			}

			String messages = owner.languagePack.getStatusMessage();
	        if (messages != null) {
	        	// Thrown only so the generic catch below shows the message as the dialog text.
	        	throw new RuntimeException(messages);
	        }

		    owner.languagePack.showInstallDialog(true);
		} catch (IOException x) {
			// Notify on the event dispatch thread.
			SwingUtilities.invokeLater(new ProxyAuthPrompt(this));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), Branding.getBrand().getAppName(), JOptionPane.INFORMATION_MESSAGE);
		}
		
	}

}

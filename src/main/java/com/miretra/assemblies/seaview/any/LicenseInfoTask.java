/*
 * Builds an HTML report of license details for every flavor in the pack's flavor pool, then passes
 * it to LicenseInfoUpdate on the Swing event thread. The pack's panel shows a wait cursor from the
 * start of the run until that update restores the default cursor.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorLicenseException;
import com.miretra.logging.HeadwayLogger;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

class LicenseInfoTask implements Runnable {

	final AnyLanguagePack pack;

	LicenseInfoTask(final AnyLanguagePack _pack) {
		this.pack = _pack;
	}

	@Override
	public void run() {

		pack.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		StringBuffer stb = new StringBuffer();
		stb.append("<html>");

		stb.append("<p>");

		for (int i = 0; i < pack.getFlavorPool().itemCount(); i++) {

			Flavor flavor = pack.getFlavorPool().getItem(i);

			String expires = "";
			String licensePath = "";

			try {

				String display = flavor.getDisplayName();

				stb
						.append("<h2>"
								+ (display != null ? display : " ") + " "
								+ flavor.getName() + " " + flavor.getVersion()
								+ "</h2>");

				// If finding the license throws, the heading is already written but licensePath
				// stays empty, so the entry shows an empty license file next to the expiry
				// message.
				String epiryDate = flavor.findLicense().getExpires();

				expires = ("Expires: " + epiryDate);

				HeadwayLogger.info("expires " + expires);

				licensePath = flavor.getLicenseDetail();

				if (licensePath == null)
					licensePath = "None";

				// A null expiry date replaces the "Expires: null" text built above with "Expires:
				// None".
				if (epiryDate == null)
					expires = "Expires: None";

			} catch (FlavorLicenseException _pro) {

				expires = "Sorry license is Expired. " + _pro.getMessage();

				HeadwayLogger.info("Catch : " + flavor.getName() + "  "+ _pro.toString());

			} catch (Exception _lne) {

				expires = "Sorry license is expired";

				HeadwayLogger.info("Catch : " + flavor.getName() + "  "	+ _lne.toString()); 

			}

			stb.append(expires);

			stb.append("<br><b>License file:</b> " + licensePath);
			stb.append("<br><b>Install dir:</b> " + flavor.getDir());

			stb.append("</p>");

			stb.append("<br>");

		}

		stb.append("</html>");

		SwingUtilities.invokeLater(new LicenseInfoUpdate(this, stb));

	}

}

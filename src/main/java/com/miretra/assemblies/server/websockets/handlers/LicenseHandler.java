/*
 * Answers "checkServerLicense" by reporting the state of the build service's licence space, or,
 * when the user is activating, by validating a registration form and registering a licence. Every
 * reply starts with the host id, the feature name and empty error and state entries, and later
 * branches add the same keys again with real values. Form checks run in a fixed order (name and
 * company, email present, email format, licence code) and the first failure sends a
 * "validationError" reply and returns. A plain status check maps the licence to "evaluating",
 * "authorized", "evaluationExpired" or "error".
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.assemblies.server.websockets.commands.CheckServerLicenseCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseHandler extends AbstractOpHandler {

	/**
	 * Key names shared by the state and feature entries of every reply.
	 */
	private final String licenseStateKey = 	"LicenseState";
	private final String licenseFeatureKey = "LicenseFeature";

	@Override
	public void process(ServerContext project, ServerCommand command, ICommandResponse response) {
		com.miretra.util.license.LicenseManager licenseManager = BuildService.getInstance().getLicenseSpace();

		// Any other command name leaves the response unsent.
		if(command.getCommandName().equals("checkServerLicense")){
			String licenseFeature = BuildService.getInstance().getLicenseName();
			response.add("cmdResponseFor", command.getCommandName());
			CheckServerLicenseCommand checkServerLicenseCommand = (CheckServerLicenseCommand) command;

			HeadwayLogger.info(" Command handling  " + command.getCommandName());

			response.add("machineId", licenseManager.getHostId());
			response.add("LicenseActivationError", "");
			response.add("LicenseError", "");
			response.add(licenseStateKey, "");
			response.add(licenseFeatureKey, licenseFeature);
			if (checkServerLicenseCommand.userIsActivating) {
				HeadwayLogger.info(" Validating form.");
				// Checks compare against the empty string, so a null field throws
				// NullPointerException, which the router logs; a field of only spaces passes here
				// but is trimmed to blank below.
				if (	checkServerLicenseCommand.getFirstName().equals("") || 
						checkServerLicenseCommand.getLastName().equals("") || 
						checkServerLicenseCommand.getCompanyName().equals("")){
					HeadwayLogger.info(" Validation error.");
					response.add("LicenseActivationError","");
					response.add("LicenseError","Please enter your name and company name.");
					response.add(licenseStateKey,"validationError");
					response.send();
					return;
				} else if (	checkServerLicenseCommand.getEmail().equals("")) {
					HeadwayLogger.info(" Validation error.");
					response.add("LicenseActivationError","");
					response.add("LicenseError","Please enter your email address.");
					response.add(licenseStateKey,"validationError");
					response.send();
					return;
				} else if(!isValidEmail(checkServerLicenseCommand.getEmail())) {
					HeadwayLogger.info(" Validation error.");
					response.add("LicenseActivationError","");
					response.add("LicenseError","Please enter a valid email address.");
					response.add(licenseStateKey,"validationError");
					response.send();
					return;
				} else if(	checkServerLicenseCommand.getLicCode().equals("")){
					HeadwayLogger.info(" Validation error.");
					response.add("LicenseActivationError","");
					response.add("LicenseError","Please enter your license code.");
					response.add(licenseStateKey,"validationError");
					response.send();
					return;
				} else {
					// Values are trimmed before registration, while the checks above used the
					// untrimmed values.
					Properties expectedInputKeys = new Properties();
					expectedInputKeys.setProperty("licensecode", (checkServerLicenseCommand.getLicCode().trim()));
					expectedInputKeys.setProperty("firstname", (checkServerLicenseCommand.getFirstName().trim()));
					expectedInputKeys.setProperty("lastname", (checkServerLicenseCommand.getLastName().trim()));
					expectedInputKeys.setProperty("email", (checkServerLicenseCommand.getEmail().trim()));
					expectedInputKeys.setProperty("company", (checkServerLicenseCommand.getCompanyName().trim()));

					HeadwayLogger.info("Licensing: About to activate/register");
					// only a code-based licence space takes a licence code; a file-based one gives its message
					String procMessage = licenseManager.isCodeBased() ? licenseManager.register(expectedInputKeys)
							: licenseManager.getLicenseMessage(licenseFeature);
					// Still unlicensed after the attempt: the register or licence-message text is
					// appended to both error fields.
					if (!licenseManager.isLicensed(licenseFeature)) {
						HeadwayLogger.info("Licensing: Lic space not ok! " + procMessage);
						HeadwayLogger.warning("LicenseActivationError: " + procMessage);
						response.add("LicenseActivationError",
								"Sorry, you must enter a valid license code and details. " + procMessage);
						response.add(licenseStateKey,"validationError");
						response.add("LicenseError",
								"Sorry, you must enter a valid license code and details. " + procMessage);
						response.send();
						return;

					} else if (	procMessage != null || 
							licenseManager.isTrial(licenseFeature) 	|| 
							licenseManager.isExpired(licenseFeature)) {
						// A licence that is now valid still counts as a failed activation if any
						// message came back or it is a trial or expired; only a clean full licence
						// reaches "authorized".
						HeadwayLogger.warning("LicenseActivationError: " + procMessage);
						response.add("LicenseActivationError", "Sorry, you must enter a valid license code and details.");
						response.add(licenseStateKey,"validationError");
						response.add("LicenseError", "Sorry, you must enter a valid license code and details. " + procMessage);
						response.send();
						return;
					} else {
						// Falls through to the single send at the end.
						response.add(licenseStateKey,"authorized");
						HeadwayLogger.info("Licensing: Authorized");
					}
				}
			} else {
				// Status query without activation: licensed products are split into trial and
				// full.
				if (licenseManager.isLicensed(licenseFeature)) {
					if (licenseManager.isTrial(licenseFeature))	{
						HeadwayLogger.info(" Evaluating product.");
						response.add(licenseStateKey,"evaluating");
						java.util.Calendar c_Expiration = licenseManager.getExpiryDate(licenseFeature);
						// Sends the whole days between now and the trial's expiry date.
						response.add("daysRemaining", com.miretra.util.date.DateUtils.daysBetween(java.util.Calendar.getInstance(), c_Expiration));
						response.add("LicenseActivationError", "");
						response.add("LicenseError", "");

					} else {
						HeadwayLogger.info(" Authorized product.");
						response.add(licenseStateKey,"authorized");
						response.add("LicenseActivationError", "");
						response.add("LicenseError", "");

					}
				} else if (licenseManager.isExpired(licenseFeature)) {
					// Reached only when the feature is not licensed but reports as expired.
					response.add(licenseStateKey,"evaluationExpired");
					response.add("LicenseActivationError", "");
					response.add("LicenseError", "");
				} else {
					// Uses the licence manager's own message, or a generic text when it returns
					// null.
					String unexpectedLicError = licenseManager.getLicenseMessage(licenseFeature);
					response.add("LicenseActivationError", "");
					response.add(licenseStateKey,"error");
					response.add("LicenseError", (unexpectedLicError == null ? "Unexpected licensing exception. Please refer to logs." : unexpectedLicError));
				}
			}
			// One send covers an authorized activation and every status outcome.
			response.send();
		}
	}

	/**
	 * Compiles the pattern on each call. The local part allows letters, digits and the listed
	 * symbols; the domain is either four dot-separated groups of one to three digits in square
	 * brackets, or dot-separated labels ending in two or more letters.
	 */
	public boolean isValidEmail(String email) {
		String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}" +
				"\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)" +
				"+[a-zA-Z]{2,}))$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
}

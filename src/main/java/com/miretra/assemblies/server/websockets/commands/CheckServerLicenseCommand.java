package com.miretra.assemblies.server.websockets.commands;

/**
 * "checkServerLicense": asks for the licence state, or activates a licence code with the user's
 * details when userIsActivating is set.
 */
public class CheckServerLicenseCommand extends ServerCommand {

	public boolean userIsActivating;
	protected String firstName;
	protected String lastName;
	protected String companyName;
	protected String email;
	protected String licCode;

	public CheckServerLicenseCommand() {
		super("checkServerLicense");
	}

	public String getFirstName() {
		return firstName != null ? firstName : "";
	}

	public String getLastName() {
		return lastName != null ? lastName : "";
	}

	public String getCompanyName() {
		return companyName != null ? companyName : "";
	}

	public String getEmail() {
		return email != null ? email : "";
	}

	public String getLicCode() {
		return licCode != null ? licCode : "";
	}
}

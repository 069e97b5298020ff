package com.miretra.assemblies.seaview.any;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies a fixed user name and password for authentication.
 */
public class ProxyAuthenticator extends Authenticator {

	private String username, password;
	
	public ProxyAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Returns the same credentials for every request, whatever host or scheme asks. password
		// must be non-null.
		return new PasswordAuthentication(username, password.toCharArray());
	}

}

package com.miretra.assemblies.seaview.any;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies a fixed user name and password for proxy authentication.
 */
public class ProxyAuthenticator extends Authenticator {

	private String username, password;
	
	public ProxyAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Returns the same credentials for every proxy request, whatever host or scheme asks, and
		// none for other servers. password must be non-null.
		if (getRequestorType() != RequestorType.PROXY)
			return null;
		return new PasswordAuthentication(username, password.toCharArray());
	}

}

package com.miretra.util.license;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Properties;

/**
 * The licence a {@link LicenseReader} reads from a licence file; it can also be bound to a network
 * card ("mac" property, hex digits with any separators).
 */
public class DefaultLicense extends License {

	public DefaultLicense(Properties props) {
		super(props);
	}

	/**
	 * @return true if the licence names no MAC address, or one of this machine's
	 */
	public boolean isValidMacAddress() throws SocketException {
		String mac = getProperty("mac");
		if (mac == null)
			return true;
		String wanted = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			if (ni.getHardwareAddress() != null && wanted.equals(MachineIdentifier.hex(ni.getHardwareAddress())))
				return true;
		return false;
	}
}

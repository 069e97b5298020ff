package com.miretra.util.license;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * This machine's id, as licences name it: derived from the host name and the lowest MAC address of
 * its network cards, written as four groups of four hex digits.
 */
public class MachineIdentifier {

	private static MachineIdentifier current;

	private final String id;

	private MachineIdentifier(String id) {
		this.id = id;
	}

	public static synchronized MachineIdentifier get() {
		if (current == null) {
			String host = "", mac = "";
			try {
				host = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				host = String.valueOf(System.getenv("HOSTNAME"));
			}
			try {
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					byte[] hw = ni.getHardwareAddress();
					if (!ni.isLoopback() && hw != null && hw.length > 0 && (mac.isEmpty() || hex(hw).compareTo(mac) < 0))
						mac = hex(hw);
				}
			} catch (Exception ignored) {
				// no network cards readable: the host name alone makes the id
			}
			try {
				String h = hex(MessageDigest.getInstance("SHA-256").digest((host + "/" + mac).getBytes(StandardCharsets.UTF_8)));
				current = new MachineIdentifier(h.substring(0, 4) + "-" + h.substring(4, 8) + "-" + h.substring(8, 12) + "-" + h.substring(12, 16));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return current;
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}

	@Override
	public String toString() {
		return id;
	}
}

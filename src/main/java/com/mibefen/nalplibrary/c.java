package com.mibefen.nalplibrary;

/**
 * Registration settings shared by the library.
 */
public class c {

	/**
	 * Batch mode: the library shows no dialogs and treats the session as headless.
	 */
	public static boolean a = false;
}

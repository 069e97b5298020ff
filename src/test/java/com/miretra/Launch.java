package com.miretra;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Runs a program's main in its own JVM (the mains end with System.exit), with user.home pointed at
 * a folder of the test's own, and gives back its exit code and everything it printed.
 */
public class Launch {

	public final int exitCode;
	public final String output;

	private Launch(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	public static Launch run(File home, Class<?> main, String... args) throws Exception {
		return start(home, true, main, args);
	}

	/**
	 * As {@link #run}, but on the display (for a desktop program): each dialog the program shows is
	 * printed as "[dialog] title: text" and closed, as a user would. A child still running after a
	 * minute is stopped (exit code -1).
	 */
	public static Launch shown(File home, Class<?> main, String... args) throws Exception {
		return start(home, false, main, args);
	}

	private static Launch start(File home, boolean headless, Class<?> main, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home));
		cmd.addAll(headless ? List.of("-Djava.awt.headless=true") : List.of(Launch.class.getName()));
		cmd.add(main.getName());
		cmd.addAll(List.of(args));
		File out = new File(home, "launch.out");
		Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true).redirectOutput(out).start();
		p.getOutputStream().close(); // its input ends at once
		int code = headless ? p.waitFor() : p.waitFor(60, TimeUnit.SECONDS) ? p.exitValue() : -1;
		p.destroyForcibly().waitFor();
		return new Launch(code, Files.readString(out.toPath(), StandardCharsets.UTF_8));
	}

	/** The child side of {@link #shown}: closes the dialogs while the program's main runs. */
	public static void main(String[] args) throws Exception {
		Thread watcher = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(200);
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing())
							EventQueue.invokeAndWait(() -> {
								System.out.println("[dialog] " + ((Dialog) w).getTitle() + ": " + text(w));
								w.dispose();
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		java.lang.reflect.Method main = Class.forName(args[0]).getMethod("main", String[].class);
		main.setAccessible(true);
		main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	/** The text a window shows (labels and text panes, markup left out) */
	public static String text(java.awt.Container c) {
		StringBuilder b = new StringBuilder();
		for (java.awt.Component x : c.getComponents()) {
			String t = x instanceof JLabel ? ((JLabel) x).getText()
					: x instanceof JTextComponent ? ((JTextComponent) x).getText() : null;
			if (t != null)
				b.append(t).append(' ');
			if (x instanceof java.awt.Container)
				b.append(text((java.awt.Container) x));
		}
		return b.toString().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}
}

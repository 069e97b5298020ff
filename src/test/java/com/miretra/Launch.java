package com.miretra;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home, "-Djava.awt.headless=true",
				main.getName()));
		cmd.addAll(List.of(args));
		File out = new File(home, "launch.out");
		Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true).redirectOutput(out).start();
		int code = p.waitFor();
		return new Launch(code, Files.readString(out.toPath(), StandardCharsets.UTF_8));
	}
}

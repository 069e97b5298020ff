/*
 * Tests how a flavor's runner turns parameters into a command line. An AppRunner built from a
 * runner element expands ${...} variables from the flavor and from the RunContext's property map,
 * and handles conditional and removable arguments. A Java runner read from a flavor's runner.xml
 * builds a java command with the flavor's classes folder and jars on the classpath. Parameters are
 * declared once in PARAMS and read as params.<key>.
 */
package com.miretra.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.miretra.util.properties.SimplePropertyMap;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunnerCommandTest {

	/**
	 * The running JVM's java launcher, which the expected Java runner command starts with.
	 */
	static final String JAVA = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

	/**
	 * dir is a required file, flag a boolean and opt a string; their values are read from the
	 * property map as params.dir, params.flag and params.opt.
	 */
	static final String PARAMS = "<params><param key='dir' name='D' type='file' required='true'/>"
			+ "<param key='flag' name='F' type='boolean'/><param key='opt' name='O' type='string'/></params>";

	/**
	 * Wraps the given arg elements in an app runner whose exe is this JVM's java, together with
	 * the shared parameters.
	 */
	static Element runner(String app) throws Exception {
		return new SAXBuilder().build(new StringReader("<runner type='app'>" + PARAMS + "<app exe='${java.home}/bin/java'>"
				+ app + "</app></runner>")).getRootElement();
	}

	@Test
	void anAppRunnerExpandsItsArgs() throws Exception {
		Flavor f = new DiskFlavor(FlavorScannerTest.FLAVORS, FlavorScannerTest.JAVASRC + "-1.0.0", null);
		// The first arg joins dir, the platform path separator and the flavor's name and version;
		// -flag depends on the boolean flag; the opt value arg drops itself and the -opt before it
		// when opt is null; nothing supplies ${nope}.
		AppRunner r = new AppRunner(f, runner("<arg>${params.dir}${path.separator}${flavor.name}-${flavor.version}</arg>"
				+ "<arg condition='params.flag'>-flag</arg><arg>-opt</arg><arg remove-if-null='true' remove-arg='-opt'>${params.opt}</arg>"
				+ "<arg>${nope}</arg>"));
		SimplePropertyMap p = new SimplePropertyMap();
		p.put("params.dir", "/src");
		// With dir set to /src, the first arg expands to /src, the path separator, then the flavor
		// name followed by -1.0.0; the exe keeps the '/' written in the XML.
		String java = System.getProperty("java.home") + "/bin/java", dir = "/src" + File.pathSeparator + FlavorScannerTest.JAVASRC + "-1.0.0";
		// unset: the conditional arg and the arg with its option are left out; an unknown variable stays as it is
		assertEquals(List.of(java, dir, "${nope}"), List.of(r.buildCommand(new RunContext(f, p, null))));
		p.put("params.flag", "true");
		p.put("params.opt", "v");
		assertEquals(List.of(java, dir, "-flag", "-opt", "v", "${nope}"), List.of(r.buildCommand(new RunContext(f, p, null))));

		assertThrows(IllegalStateException.class, () -> r.buildCommand(new RunContext(f, new SimplePropertyMap(), null)),
				"a required parameter has no value");
		// opt is a string parameter, so using it as a condition makes the runner's constructor
		// throw.
		assertThrows(RuntimeException.class, () -> new AppRunner(f, runner("<arg condition='params.opt'>-x</arg>")),
				"a condition names a boolean parameter");
	}

	@Test
	void aJavaRunnerRunsItsMainClassOnTheFlavorsClassesAndJars(@TempDir File home) throws Exception {
		File dir = new File(home, FlavorScannerTest.JAVASRC + "-1.0.0");
		new File(dir, "classes").mkdirs();
		new File(dir, "lib").mkdir();
		Files.copy(new File(FlavorScannerTest.FLAVORS, dir.getName() + "/metadata.xml").toPath(), new File(dir, "metadata.xml").toPath());
		// Only the jar goes on the classpath; notes.txt in the same lib folder is left out.
		Files.writeString(new File(dir, "lib/x.jar").toPath(), "");
		Files.writeString(new File(dir, "lib/notes.txt").toPath(), "");
		Files.writeString(new File(dir, "runner.xml").toPath(), "<runner type='java'>" + PARAMS
				+ "<java><mainclass>Main</mainclass><java-option><value>-Xmx64m</value></java-option></java></runner>");
		Flavor f = new DiskFlavor(home, dir.getName(), null);
		SimplePropertyMap p = new SimplePropertyMap();
		p.put("params.dir", "/src");
		RunContext ctx = new RunContext(f, p, null);
		// The expected classpath is the classes folder, then the jar, both as absolute paths.
		String cp = new File(dir, "classes").getAbsolutePath() + File.pathSeparator + new File(dir, "lib/x.jar").getAbsolutePath();
		// When the s101.runners.classpath environment variable is set, the expected classpath puts
		// its value in front.
		String extra = System.getenv("s101.runners.classpath");
		if (extra != null)
			cp = extra + File.pathSeparator + cp;
		// After the main class come -out with the context's temporary file, then each parameter
		// with a value as -key value in declaration order; a true boolean adds only its -key.
		List<String> head = List.of(JAVA, "-Xmx64m", "-classpath", cp, "Main", "-out", ctx.getTmpFile().getPath(), "-dir", "/src");
		// an unset flag and a parameter without a value are left out
		assertEquals(head, List.of(f.getRunner().buildCommand(ctx)));
		p.put("params.flag", "true");
		p.put("params.opt", "v");
		// A new context is made after the values are set; the sublist skips the five leading
		// entries: java, the option, -classpath, the classpath and the main class.
		ctx = new RunContext(f, p, null);
		assertEquals(List.of("-out", ctx.getTmpFile().getPath(), "-dir", "/src", "-flag", "-opt", "v"),
				List.of(f.getRunner().buildCommand(ctx)).subList(5, 12));
	}
}

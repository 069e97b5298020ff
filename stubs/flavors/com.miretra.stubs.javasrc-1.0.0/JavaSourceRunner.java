// Stand-in for the vendor's downloadable flavors (the runner of the flavor in this folder).
package com.miretra.stubs.flavor;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the vendor's downloadable flavors: the runner of the flavor in this folder. It reads
 * a folder of Java source files and writes the model XML that ModelXmlLoader reads: one module per
 * source file's class (named by package and class, so folders follow the packages), and one
 * "imports" dependency per import of a class that is in the folder (a wildcard import reaches every
 * class of that package). A cycle between packages thus shows as a tangle.
 * <p>
 * Called as <code>JavaSourceRunner -out &lt;file&gt; -dir &lt;folder&gt;</code>; other options are
 * ignored. It uses the JDK only: runner.xml has java run this file as a single-file program, so the
 * flavor is whole wherever it is installed. It is also built with the stubs, so tests can call it.
 */
public class JavaSourceRunner {

	static final String FLAVOR = "com.miretra.stubs.javasrc";

	private static final Pattern COMMENTS_AND_STRINGS = Pattern.compile(
			"/\\*.*?\\*/|//[^\\n]*|\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*'", Pattern.DOTALL);

	private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

	private static final Pattern IMPORT = Pattern.compile("^\\s*import\\s+(static\\s+)?([\\w.]+)(\\.\\*)?\\s*;", Pattern.MULTILINE);

	private static final Pattern KIND = Pattern.compile("\\b(class|interface|enum|record)\\s+(\\w+)");

	private static final Pattern DECISION = Pattern.compile("\\b(if|for|while|case|catch)\\b|&&|\\|\\|");

	/** A source file's class: its kind, code lines, complexity and imports. */
	static class Unit {
		String pkg = "", kind = "class";
		int lines, complexity = 1;
		final List<String[]> imports = new ArrayList<>(); // {name, "*" for a wildcard or null}
	}

	public static void main(String[] args) throws IOException {
		String out = null, dir = null;
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-out".equals(args[i])) {
				out = args[++i];
			} else if ("-dir".equals(args[i])) {
				dir = args[++i];
			}
		}
		if (out == null || dir == null || !Files.isDirectory(Paths.get(dir))) {
			System.err.println("Usage: JavaSourceRunner -out <file> -dir <folder of Java sources>");
			System.exit(1);
		}
		Map<String, Unit> units = read(Paths.get(dir));
		Map<String, Set<String>> deps = resolve(units);
		try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(Paths.get(out), StandardCharsets.UTF_8))) {
			write(w, units, deps);
		}
		System.out.println("JavaSourceRunner: " + units.size() + " classes, "
				+ deps.values().stream().mapToInt(Set::size).sum() + " dependencies from " + dir);
	}

	/** Reads every .java file under the folder, keyed by the class's qualified name. */
	static Map<String, Unit> read(Path dir) throws IOException {
		Map<String, Unit> units = new TreeMap<>();
		List<Path> files;
		try (Stream<Path> s = Files.walk(dir)) {
			files = s.filter(p -> p.toString().endsWith(".java") && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
		}
		for (Path file : files) {
			String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
			String code = COMMENTS_AND_STRINGS.matcher(text).replaceAll(m -> m.group().startsWith("/") ? " " : "\"\"");
			Unit u = new Unit();
			Matcher m = PACKAGE.matcher(code);
			if (m.find()) {
				u.pkg = m.group(1);
			}
			for (m = IMPORT.matcher(code); m.find();) {
				u.imports.add(new String[] { m.group(2), m.group(3) != null ? "*" : null });
			}
			String name = file.getFileName().toString().replaceFirst("\\.java$", "");
			for (m = KIND.matcher(code); m.find();) {
				if (m.group(2).equals(name)) {
					u.kind = m.group(1);
					break;
				}
			}
			for (m = DECISION.matcher(code); m.find();) {
				u.complexity++;
			}
			u.lines = (int) code.lines().filter(l -> !l.isBlank()).count();
			units.put(u.pkg.isEmpty() ? name : u.pkg + "." + name, u);
		}
		return units;
	}

	/**
	 * Turns imports into dependencies on classes of the folder. A single-type (or static) import
	 * names the longest prefix that is a class of the folder; a wildcard reaches every class of
	 * the package, or the nested classes of a class. Other imports (libraries) are left out.
	 */
	static Map<String, Set<String>> resolve(Map<String, Unit> units) {
		Map<String, Set<String>> deps = new TreeMap<>();
		units.forEach((from, u) -> {
			Set<String> to = new TreeSet<>();
			for (String[] imp : u.imports) {
				String target = imp[0];
				if (imp[1] != null) {
					for (Map.Entry<String, Unit> e : units.entrySet()) {
						if (e.getValue().pkg.equals(target)) {
							to.add(e.getKey());
						}
					}
				}
				while (target.indexOf('.') > 0 && !units.containsKey(target)) {
					target = target.substring(0, target.lastIndexOf('.'));
				}
				if (units.containsKey(target)) {
					to.add(target);
				}
			}
			to.remove(from);
			deps.put(from, to);
		});
		return deps;
	}

	static void write(PrintWriter w, Map<String, Unit> units, Map<String, Set<String>> deps) {
		w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		w.println("<data flavor=\"" + FLAVOR + "\" version=\"1.0.0\">");
		w.println("  <modules>");
		units.forEach((name, u) -> w.println("    <module id=\"" + esc(name) + "\" name=\"" + esc(name) + "\" type=\"" + u.kind
				+ "\" size=\"" + u.lines + "\" fat=\"" + u.complexity + "\"/>"));
		w.println("  </modules>");
		w.println("  <dependencies>");
		deps.forEach((from, tos) -> tos.forEach(to -> w.println("    <dependency from=\"" + esc(from) + "\" to=\"" + esc(to)
				+ "\" type=\"imports\"/>")));
		w.println("  </dependencies>");
		w.println("</data>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}

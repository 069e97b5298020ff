/*
 * Tests loading flavors from a home folder. FlavorScanner reads each subfolder's metadata.xml,
 * keeps the flavors that load, passes the .lic file at the top to the LicenseManager, and reports
 * the folders that fail through reportLoadFailure. The resulting ItemList is then queried by
 * flavor name and version. The flavor folders are copies of the checked-in javasrc 1.0.0 metadata
 * with the version attribute edited. A second test reads the flavor, version and site from a data
 * file's header.
 */
package com.miretra.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.miretra.util.license.LicenseManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlavorScannerTest {

	static final String JAVASRC = "com.miretra.stubs.javasrc";

	/**
	 * Checked-in flavor folders, found relative to the working directory the tests run in.
	 */
	static final File FLAVORS = new File("stubs/flavors");

	/**
	 * Creates a flavor folder holding only the given metadata; mkdirs also creates the home folder
	 * on first use.
	 */
	static void flavor(File home, String dirName, String metadata) throws Exception {
		File dir = new File(home, dirName);
		dir.mkdirs();
		Files.writeString(new File(dir, "metadata.xml").toPath(), metadata);
	}

	@Test
	void theFlavorsHomeGivesEachFlavorItsHighestVersion(@TempDir File home) throws Exception {
		String meta = Files.readString(new File(FLAVORS, JAVASRC + "-1.0.0/metadata.xml").toPath());
		flavor(home, JAVASRC + "-1.0.0", meta);
		// 1.10.0 sorts before 1.9.0 by folder name
		flavor(home, JAVASRC + "-1.10.0", meta.replace("version=\"1.0.0\"", "version=\"1.10.0\""));
		flavor(home, JAVASRC + "-1.9.0", meta.replace("version=\"1.0.0\"", "version=\"1.9.0\""));
		// not loaded: a folder not named after its flavor, and a flavor without a bundle type
		flavor(home, "other-1.0.0", meta);
		flavor(home, JAVASRC + "-2.0.0", meta.replace("version=\"1.0.0\"", "version=\"2.0.0\"")
				.replace("<virtual-type nature=\"bundle\"/>", ""));
		// The plain folder and the .lic file are not reported as failures; the file's absolute
		// path goes to addLicensePath instead.
		new File(home, "notes").mkdir();
		Files.writeString(new File(home, "site.lic").toPath(), "");
		List<String> licences = new ArrayList<>(), failed = new ArrayList<>();
		// A proxy LicenseManager records the paths passed to addLicensePath and returns null for
		// every call.
		LicenseManager lm = (LicenseManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { LicenseManager.class }, (p, m, a) -> {
					if (m.getName().equals("addLicensePath"))
						licences.add((String) a[0]);
					return null;
				});

		// The scan runs in the constructor; the override records the name of each folder that
		// fails to load.
		ItemList pool = new FlavorScanner(home, lm) {
			@Override
			protected void reportLoadFailure(File flavorDir, Exception error) {
				failed.add(flavorDir.getName());
			}
		};
		assertEquals(List.of(JAVASRC + "-2.0.0", "other-1.0.0"), failed);
		assertEquals(List.of(new File(home, "site.lic").getAbsolutePath()), licences);
		// Three items are loaded, the 1.0.0, 1.9.0 and 1.10.0 folders of one flavor, which form a
		// single root; the root's version is the highest by version order, 1.10.0, even though
		// 1.9.0 comes later by name.
		assertEquals(3, pool.itemCount());
		assertEquals(1, pool.rootCount());
		assertEquals("1.10.0", pool.findRoot(JAVASRC).getVersion().toString());
		assertEquals("1.0.0", pool.findItem(new FlavorVersion(JAVASRC, "1.0.0", null)).getVersion().toString());
		assertEquals("1.10.0", pool.findItem(new FlavorVersion(JAVASRC, "9.0.0", null)).getVersion().toString(),
				"a version not installed falls back to the highest");
		// No flavor named other was loaded, so the lookup gives null.
		assertNull(pool.findItem(new FlavorVersion("other", "1.0.0", null)));

		Flavor f = pool.findRoot(JAVASRC);
		// The checked-in metadata gives '.' as the module separator and package as the folder
		// type; enum maps to the class module type through its alt name.
		assertEquals("Java sources (stand-in) . class package", f.getDisplayName() + " " + f.getModuleSeparator() + " "
				+ f.getModuleType("enum").name() + " " + f.getFolderTypeName(), "an alt name gives its module type");
		// imports is declared with dependency type 4, and calls, which is not declared, maps to 2.
		assertEquals("4 2", f.getDependencyType("imports") + " " + f.getDependencyType("calls"), "an unknown type is 2");
		// A home folder that does not exist fails in the constructor.
		assertThrows(FileNotFoundException.class, () -> new FlavorScanner(new File(home, "none"), lm));
	}

	@Test
	void aDataFileHeaderNamesItsFlavor(@TempDir File dir) throws Exception {
		File data = new File(dir, "data.xml"), text = new File(dir, "text.xml");
		Files.writeString(data.toPath(), "<data flavor=\"" + JAVASRC + "\" version=\"1.2\" site=\"http://localhost:8123\">"
				+ "<modules><module/></modules></data>");
		Files.writeString(text.toPath(), "no xml");
		FlavorVersion v = FlavorVersion.parse(data.getPath());
		// The header's version 1.2 is shown as 1.2.0 in the display name, while the site attribute
		// is kept as written.
		assertEquals(JAVASRC + " - 1.2.0 http://localhost:8123", v.displayName() + " " + v.site);
		// Text that is not XML and a missing file both give null rather than an exception.
		assertNull(FlavorVersion.parse(text.getPath()));
		assertNull(FlavorVersion.parse(new File(dir, "none.xml").getPath()));
	}
}

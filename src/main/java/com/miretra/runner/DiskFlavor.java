package com.miretra.runner;

import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.license.Checksum;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseManager;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.application.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Flavor loaded from a directory that holds metadata.xml and, optionally, runner.xml.
 */
public class DiskFlavor implements Flavor {

	/**
	 * A directory counts as a flavor only when metadata.xml exists in it.
	 */
	public static boolean isFlavorDir(File flavorDir) {
		return new File(flavorDir, "metadata.xml").exists();
	}

	/** The name of this flavor */
	protected final String name;

	protected final String description;

	protected final Version version;

	protected final String displayName;

	/** The installation directory */
	protected final File dir;

	/** The provider of this flavor */
	protected final Labelled provider;

	/* types */

	protected final ImageSpec rootType;

	protected final ImageSpec folderType;

	protected final ImageSpec moduleType;

	protected final ImageSpec bundleType;

	protected final String nestedSeparator;

	protected final char moduleSeparator;

	/** The module types, indexed by (permitted non-standard) names */
	protected final Map moduleTypes = new HashMap();

	/** The "virtual" types, indexed by (permitted non-standard) names */
	protected final Map virtualTypes = new HashMap();

	/** Dependency types. These are indexed by (permitted non-standard) names */
	private final Map dependencyTypes = new HashMap();

	private final DependencyTypeSet dependencyRegistry;

	/** The runner for this flavor -- may be null! */
	private final RunnerSpec runner;

	private final File metadataFile;

	private final LicenseManager licenseManager;

	/** Collect the the different modules icons in this list: position 0 - a String array of names, position 1 an array of icon paths */
	private List<String[][]> moduleIcons = new ArrayList<String[][]>();

	/**
	 * Create a flavor instance on the basis of the installation directory.
	 *
	 * @param rootDir The directory in which the flavor lives (i.e. the parent
	 *        to the installation directory)
	 * @param dirName The name of the installation directory
	 */
	@SneakyThrows
	public DiskFlavor(File rootDir, String dirName, LicenseManager licenseManager) {
		this.dir = new File(rootDir, dirName);
		this.dependencyRegistry = new DependencyTypeSet();
		this.licenseManager = licenseManager;


		// Read the XML metadata file
		File flavorXmlMetadata = new File(dir, "metadata.xml");
		this.metadataFile = flavorXmlMetadata;
		// Parse errors propagate unchecked because of @SneakyThrows, even though the constructor
		// declares nothing.
		Document doc = newBuilder().build(flavorXmlMetadata);
		Element elFlavor = doc.getRootElement();
		if (!"flavor".equals(elFlavor.getName())) {
			throw new FlavorException("Root element must be called 'flavor'!");
		}

		// The directory name must start with the flavor name. For example, name "java" matches
		// directory "java-2". A missing name attribute makes startsWith throw
		// NullPointerException.
		if (!dirName.startsWith(elFlavor.getAttributeValue("name"))) {
			throw new FlavorException("Flavor should begin with '" + dirName + "'" +
				" but is actually called '" + elFlavor.getAttributeValue("name"));
		}

		this.name = elFlavor.getAttributeValue("name");
		String versionNumber = elFlavor.getAttributeValue("version");
		if (versionNumber == null) {
			throw new FlavorException("Root element of " + dirName + " must have a version attribute!");
		}
		this.version = Version.parse(versionNumber, true);
		this.displayName = elFlavor.getAttributeValue("display-name");

		Element elProvider = XmlUtils.requireChild(elFlavor, "provider");
		Element elTypes = XmlUtils.requireChild(elFlavor, "item-types");
		Element elModuleTypes = XmlUtils.requireChild(elTypes, "module-types");
		Element elNestedTypes = XmlUtils.requireChild(elTypes, "nested-types");
		Element elVirtualTypes = XmlUtils.requireChild(elTypes, "virtual-types");
		Element elDependencyTypes = XmlUtils.requireChild(elFlavor, "dependency-types");

		// Create the provider
		this.provider = new XmlProvider(elProvider);
		// create the module types
		loadTypes(elModuleTypes, "module-type", true);
		// create the nested types
		loadTypes(elNestedTypes, "nested-type", false);
		// create the virtual types
		loadVirtualTypes(elVirtualTypes);
		// create the dependency types
		loadDependencyTypes(elDependencyTypes);

		// load path separators
		String s = elModuleTypes.getAttributeValue("sep");
		// An absent sep gives '/'. Any sep that is not exactly one character, including an empty
		// one, throws.
		if (s != null && s.length() == 1) {
			this.moduleSeparator = s.charAt(0);
		} else if (s != null) {
			throw new FlavorException("If specified, the module separator must be a single character");
		} else {
			this.moduleSeparator = '/';
		}

		s = elNestedTypes.getAttributeValue("sep");
		// An absent or empty nested sep falls back to the module separator. Otherwise it may be
		// several characters long.
		if (s == null || s.length() <= 0) {
			this.nestedSeparator = String.valueOf(this.moduleSeparator);
		} else {
			this.nestedSeparator = s;
		}

		// retrieve the built-in types. These must be defined in the metadata file!
		this.rootType = requireVirtualType("root");
		this.folderType = requireVirtualType("folder");
		this.moduleType = requireVirtualType("module");
		this.bundleType = requireVirtualType("bundle");

		Element elDescription = elFlavor.getChild("description");
		// as an html element, as runner parameters keep theirs
		this.description = elDescription == null ? null : XmlUtils.toXmlString(elDescription.clone().setName("html"));

		File runnerDescriptor = new File(dir, "runner.xml");
		// The runner is optional. Its root "type" must be "app" or "java", and anything else
		// throws.
		if (runnerDescriptor.exists()) {
			doc = newBuilder().build(runnerDescriptor);
			String type = doc.getRootElement().getAttributeValue("type");
			if ("app".equals(type)) {
				runner = new AppRunner(this, doc.getRootElement());
			} else if ("java".equals(type)) {
				runner = new JavaRunner(this, doc.getRootElement());
			} else {
				throw new IllegalArgumentException("Unsupported value '" + type + "' for runner (must be app or java)");
			}
		} else {
			this.runner = null;
		}
	}

	/**
	 * Creates a builder that does not resolve external entities.
	 */
	private static SAXBuilder newBuilder() {
		// External general and parameter entities are switched off for every file this class
		// parses.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	@Override
	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	/**
	 * Checks to see if there is a licence for this flavor.
	 * <p/>
	 * If there is, then the method returns and no other action is taken. If,
	 * at the end of this process, there is no licence for this flavour, a
	 * {@link FlavorLicenseException} is thrown.
	 */
	@Override
	public void checkLicense() throws FlavorException, FlavorLicenseException {
		// Under activation, one activation attempt is made, then the licence is checked again.
		if (licenseManager.isCodeBased()) {
			if (licenseManager.isLicensed(getLicenseName())) {
				return;
			}
			licenseManager.refreshLicense(getLicenseName(), true);
			if (!licenseManager.isLicensed(getLicenseName())) {
				throw new FlavorLicenseException(this);
			}
			return;
		}

		// Otherwise a metadata.lic in the flavor home is registered first. A missing home throws.
		if (dir.exists()) {
			File xmlLicenseFile = new File(dir, "metadata.lic");
			if (xmlLicenseFile.exists()) {
				licenseManager.addLicensePath(xmlLicenseFile.getAbsolutePath());
			}
		} else {
			throw new FlavorException("Expected flavor home not found.");
		}
		String licenseName = getLicenseName();
		License licenseDetail = licenseManager.getValidLicense(licenseName);
		if (licenseDetail == null) {
			throw new FlavorLicenseException(this);
		}
		// Without a checkstring, no checksum is compared. The value must parse as a decimal long,
		// or NumberFormatException is thrown.
		String expected = licenseDetail.getProperty("checkstring");
		if (expected == null) {
			return;
		}
		// The checksum covers metadata.xml, so any edit to that file breaks the match with a
		// licence that carries a checkstring.
		long actual = Checksum.compute(metadataFile.getAbsolutePath());
		if (Long.parseLong(expected) != actual) {
			throw new FlavorException("Flavor " + licenseName + " has a check-string mismatch with license!");
		}
	}

	@Override
	public String getLicenseValue() {
		// Only this method allows a null licence manager. checkLicense, getLicenseDetail and
		// findLicense call it directly.
		return licenseManager != null ? licenseManager.getErrorMessage(getLicenseName(), false) : null;
	}

	@Override
	public String getLicenseDetail() {
		return licenseManager.getLicensePath(getLicenseName());
	}

	@Override
	public List<String[][]> getModuleIcons() {
		return moduleIcons;
	}

	/**
	 * Create the module or nested types
	 */
	@SneakyThrows
	private void loadTypes(Element elRoot, String metaDataTag, boolean isModule) {
		// At least one module-type is required, while nested types may be empty.
		Element elType;
		Iterator i = elRoot.getChildren(metaDataTag).iterator();
		if (!i.hasNext() && isModule) {
			throw new FlavorException("You must define at least one " + metaDataTag);
		}
		while (i.hasNext()) {
			elType = (Element)i.next();
			String name = XmlUtils.requireAttribute(elType, "name").getValue();
			String iconSpec = elType.getAttributeValue("icon");
			ImageSpec typeImage = new ImageSpec(name, iconSpec, true);
			register(moduleTypes, typeImage, name);
			registerAlts(moduleTypes, typeImage, elType);
		}
	}

	/**
	 * Load the virtual types
	 */
	private void loadVirtualTypes(Element elVTypes) {
		// A missing or empty name defaults to the nature. The type is registered under both its
		// name and its nature.
		List children = elVTypes.getChildren("virtual-type");
		for (int i = 0; i < children.size(); i++) {
			Element elType = (Element)children.get(i);
			String nature = XmlUtils.requireAttribute(elType, "nature").getValue();
			String name = elType.getAttributeValue("name");
			if (name == null || name.length() == 0) {
				name = nature;
			}
			String iconSpec = elType.getAttributeValue("icon");

			//collect module icons
			if (name != null && name.equals(nature) && nature.equals("module")) {
				String path;
				if (iconSpec == null) {
					path = dir.getAbsolutePath() + File.separator + name + ".gif";
				} else {
					path = dir.getAbsolutePath() + File.separator + iconSpec;
				}
				moduleIcons.add(new String[][]{{name}, {path}});
			}

			// Only the module nature passes true.
			ImageSpec vType = new ImageSpec(name, iconSpec, nature.equals("module"));

			register(virtualTypes, vType, name);
			if (!name.equals(nature)) {
				register(virtualTypes, vType, nature);
			}
			registerAlts(virtualTypes, vType, elType);
		}
	}

	/**
	 * Create the entity dependency types
	 */
	@SuppressWarnings("unchecked")
	private void loadDependencyTypes(Element elRoot) {
		List types = elRoot.getChildren("dependency-type");
		for (int i = 0; i < types.size(); i++) {
			Element elType = (Element)types.get(i);
			String name = XmlUtils.requireAttribute(elType, "name").getValue();
			// Codes are powers of two starting at 4: the first type gets 4, the second 8, the
			// third 16. From the 30th type on, 2^(2+i) exceeds int range and the cast clamps to
			// Integer.MAX_VALUE, so codes repeat.
			Integer code = new Integer((int)Math.pow(2, 2 + i));
			dependencyRegistry.names.put(code.intValue(), name);
			register(dependencyTypes, code, name);
			registerAlts(dependencyTypes, code, elType);
		}
	}

	/**
	 * Standard registration operation
	 *
	 * @param m The map into which to register the value on its name
	 */
	private void register(Map m, Object o, String name) {
		// The later registration replaces the earlier one; a clash is only logged.
		if (m.put(name, o) != null) {
			HeadwayLogger.info("Warning: metadata name clash on " + name);
		}
	}

	/**
	 * Registers any alternative names of a type under the type itself.
	 */
	private void registerAlts(Map m, Object type, Element elType) {
		// Every alt name maps to the same object as the main name.
		List alts = elType.getChildren("alt");
		Iterator j = alts.iterator();
		while (j.hasNext()) {
			Element altEl = (Element)j.next();
			String altName = XmlUtils.requireAttribute(altEl, "name").getValue();
			register(m, type, altName);
		}
	}

	/**
	 * Helper that returns an {@link ImageSpec} for a virtual type that *must*
	 * exist (throws an exception if it doesn't)
	 */
	@SneakyThrows
	private ImageSpec requireVirtualType(String nature) {
		ImageSpec out = (ImageSpec)virtualTypes.get(nature);
		if (out == null) {
			throw new FlavorException("Virtual type '" + nature + "' not defined");
		}
		return out;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Licence names carry an "f:" prefix. For example, flavor "java" becomes "f:java".
	 */
	public String getLicenseName() {
		return "f:" + name;
	}

	@Override
	public String getDirName() {
		return this.dir.getName();
	}

	@Override
	public Version getVersion() {
		return version;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public File getDir() {
		return dir;
	}

	@Override
	public RunnerSpec getRunner() {
		return this.runner;
	}

	/**
	 * Returns this flavor's module separator: the character used to separate a
	 * module from a nested component in caption names
	 */
	@Override
	public char getModuleSeparator() {
		return moduleSeparator;
	}

	@Override
	public String getFolderTypeName() {
		return folderType.name();
	}

	@Override
	public String getModuleTypeName() {
		return moduleType.name();
	}

	@Override
	public NodeLabelProvider getDependencyTypes() {
		return dependencyRegistry;
	}

	@Override
	public License findLicense() throws FlavorException {
		// Works like checkLicense but returns null instead of throwing when no licence exists. A
		// check-string mismatch still throws.
		if (licenseManager.isCodeBased()) {
			if (licenseManager.isLicensed(getLicenseName())) {
				return licenseManager.getValidLicense(getLicenseName());
			}
			return null;
		}

		if (dir.exists()) {
			File xmlLicenseFile = new File(dir, "metadata.lic");
			if (xmlLicenseFile.exists()) {
				licenseManager.addLicensePath(xmlLicenseFile.getAbsolutePath());
			}
			String licenseName = getLicenseName();
			License licenseDetail = licenseManager.getValidLicense(licenseName);
			if (licenseDetail == null) {
				return null;
			}
			String expected = licenseDetail.getProperty("checkstring");
			if (expected != null && Long.parseLong(expected) != Checksum.compute(metadataFile.getAbsolutePath())) {
				throw new FlavorException("Flavor " + licenseName + " has a check-string mismatch with license!");
			}
		}

		if (licenseManager != null) {
			String licenseName1 = getLicenseName();
			if (licenseName1 != null) {
				return licenseManager.getValidLicense(licenseName1);
			}

		}
		return null;


	}

	/**
	 * Returns the friendly-name for display to the user, or null if none is
	 * defined
	 */
	@Override
	public String getDisplayName() {
		return displayName;
	}

	/* Item type methods */
	/**
	 * Locates and returns the {@link ImageSpec} definition that matches the
	 * item kind specified
	 */
	@Override
	public ImageSpec getModuleType(String kind) {
		// An unknown kind gets a placeholder with no icon. The placeholder is cached, so the
		// warning is logged once per kind.
		ImageSpec out = (ImageSpec)moduleTypes.get(kind);
		if (out == null) {
			HeadwayLogger.info("Warning: Unknown entity type '" + kind + "'");
			out = new ImageSpec(kind, null);
			moduleTypes.put(kind, out);
		}

		return out;
	}

	/**
	 * Locates and returns the {@link ImageSpec} definition that matches the
	 * item nature specified
	 */
	@Override
	public ImageSpec getVirtualType(String nature) {
		// An unknown nature gets a placeholder with no icon. The placeholder is cached, so the
		// warning is logged once per nature.
		ImageSpec out = (ImageSpec)virtualTypes.get(nature);
		if (out == null) {
			HeadwayLogger.info("Warning: Unknown virtual type '" + nature + "'");
			out = new ImageSpec(nature, null);
			virtualTypes.put(nature, out);
		}

		return out;
	}

	/* Dependency type methods */

	/**
	 * Finds and returns the dependency type code for the textual name given. If
	 * there is no such type, then it is added to the map automatically.
	 */
	@Override
	public int getDependencyType(String type) {
		// An unknown name is mapped to the default code 2 and remembered, so it is warned about
		// only once.
		Integer type1 = (Integer)dependencyTypes.get(type);
		if (type1 != null) {
			return type1.intValue();
		}

		HeadwayLogger.info("Warning: unknown dependency type " + type);

		dependencyTypes.put(type, new Integer(2));
		return 2;
	}

	/* Caption methods */
	/**
	 * Returns the path for the node specified. Nested elements are separated
	 * by the nested separator, and the root by the module separator.
	 *
	 * @param node The node for which to build a path string
	 * @param withKind Whether to append the kind of each node in brackets
	 */
	@Override
	public String getPath(ItemNode node, boolean withKind) {
		// Segments up to the root are joined with the nested separator, then the module separator
		// and the root's full path are put in front. For example, root "a/b", child "X",
		// grandchild "Y", '/' and "." give "a/b/X.Y".
		if (node.isRoot()) {
			return node.path;
		}

		StringBuffer sb;
		ItemNode workingNode;
		sb = new StringBuffer();
		workingNode = node;

		while (!workingNode.isRoot()) {
			if (sb.length() > 0) {
				sb.insert(0, nestedSeparator);
			}
			sb.insert(0, getSegmentName(workingNode, withKind));
			workingNode = workingNode.parent;
		}

		sb.insert(0, moduleSeparator);

		sb.insert(0, workingNode.path);
		return sb.toString();

	}

	/**
	 * Returns the segment of the path pertaining to the node specified.
	 *
	 * @param withKind Whether to append the kind of the node in brackets
	 */
	@Override
	public String getSegmentName(ItemNode node, boolean withKind) {
		// For a root, only the text after the last module separator is kept. For example, "a/b"
		// gives "b".
		if (node.isRoot()) {
			/*
			 * We only want the important bits of the root path so chop it down a
			 * bit
			 */
			int index = node.path.lastIndexOf(moduleSeparator);
			return index == -1 ? node.path : node.path.substring(index + 1);
		}

		// With withKind set, the kind is appended in brackets, as in "Y(class)".
		if (withKind && node.kind != null) {
			return node.path + "(" + node.kind + ")";
		}
		return node.path;
	}

	/**
	 * The display name is preferred when one is defined.
	 */
	@Override
	public String toString() {
		if (displayName != null) {
			return displayName;
		}
		return name;
	}

}

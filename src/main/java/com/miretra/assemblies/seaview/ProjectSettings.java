package com.miretra.assemblies.seaview;

import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.layering.runtime.PhysicalLayeringSystem;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.xb.XBConfig;
import com.miretra.seaview.ClientContext;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.ResourceRef;
import com.miretra.util.properties.SimplePropertyMap;
import com.miretra.util.rules.RuleDef;
import com.miretra.util.transform.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * The settings of a project: named properties (the pack's own settings, e.g. data file or runner
 * parameters) and the restructuring settings shared by all packs (excludes, transformations,
 * module display, the associated snapshot and the architecture files). They are kept in the
 * project file as a "project" element:
 *
 * <pre>
 * &lt;project version="1" show-as-module="false"&gt;
 *   &lt;property name="..." value="..."/&gt;
 *   &lt;restructurings&gt;&lt;transformation pattern="..." replacement="..."/&gt;&lt;exclude pattern="..."/&gt;&lt;/restructurings&gt;
 *   &lt;associate spec="..."/&gt; &lt;restructuring file="..."/&gt;
 *   &lt;layering separator="."&gt;&lt;grid .../&gt;...&lt;/layering&gt;
 *   &lt;physical-layering separator="." file="..."&gt;&lt;grid .../&gt;...&lt;/physical-layering&gt;
 * &lt;/project&gt;
 * </pre>
 * The architecture diagrams (layering) are there only if the project has them. Every project has
 * physical diagrams (none at first): read from the file named, if it exists beside the project
 * file (and written back there when the project is saved), else from the element's own grids. The
 * restructuring (actions) is read from and saved to its file likewise, if named.
 */
public abstract class ProjectSettings implements ModelSettings {

	static final int XML_VERSION = 1;

	/** Separates pattern and replacement in a transformation's text */
	private static final String ARROW = " -> ";

	protected final ClientContext languagePack;

	/** The pack's settings, by name */
	protected SimplePropertyMap properties;

	private File location;

	private List excludes = new ArrayList();

	private List transformations = new ArrayList();

	private final List<RuleDef> excludedRules = new ArrayList<RuleDef>();

	private boolean showAsModule;

	private ResourceRef associate;

	private String physicalLayeringFile;

	private String restructuringFile;

	private LayeringSystem layeringSystem;

	private LayeringSystem physicalLayeringSystem = new PhysicalLayeringSystem((Element) null);

	private RestructureSystem restructureSystem;

	private int actionSetMod;

	/** Names of the properties set, in the order they were first set */
	private final Set<String> keys = new LinkedHashSet<String>();

	/** Empty settings */
	protected ProjectSettings(ClientContext pack) {
		this.languagePack = pack;
		this.properties = buildPropertyMap();
	}

	/** A copy of the source */
	protected ProjectSettings(ProjectSettings source) {
		this.languagePack = source.languagePack;
		this.properties = new SimplePropertyMap(source.properties);
		this.keys.addAll(source.keys);
		this.location = source.location;
		this.excludes = new ArrayList(source.excludes);
		this.transformations = new ArrayList(source.transformations);
		this.excludedRules.addAll(source.excludedRules);
		this.showAsModule = source.showAsModule;
		this.associate = source.associate;
		this.physicalLayeringFile = source.physicalLayeringFile;
		this.restructuringFile = source.restructuringFile;
		this.layeringSystem = source.layeringSystem;
		this.physicalLayeringSystem = source.physicalLayeringSystem;
		this.restructureSystem = source.restructureSystem;
		this.actionSetMod = source.actionSetMod;
	}

	/**
	 * Settings read from a project element. actualFile is the project file (null if none); the
	 * pack's own parts are read by {@link #loadFromElement(Element, File)}, then
	 * {@link #initialize()} runs.
	 */
	@SneakyThrows
	protected ProjectSettings(ClientContext pack, Element source, File actualFile) {
		this.languagePack = pack;
		this.location = actualFile;
		this.properties = buildPropertyMap();
		for (Element p : source.getChildren("property"))
			setString(p.getAttributeValue("name"), p.getAttributeValue("value"));
		showAsModule = "true".equals(source.getAttributeValue("show-as-module"));
		Element r = source.getChild("restructurings");
		if (r != null) {
			for (Element t : r.getChildren("transformation"))
				transformations.add(new Transformation(getNaming(), t.getAttributeValue("pattern"), t.getAttributeValue("replacement")));
			for (Element x : r.getChildren("exclude"))
				excludes.add(x.getAttributeValue("pattern"));
		}
		try {
			if (source.getChild("associate") != null)
				associate = new ResourceRef(source.getChild("associate").getAttributeValue("spec"));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Bad associated snapshot in project: " + e.getMessage());
		}
		physicalLayeringFile = source.getChild("physical-layering") == null ? null
				: source.getChild("physical-layering").getAttributeValue("file");
		restructuringFile = source.getChild("restructuring") == null ? null
				: source.getChild("restructuring").getAttributeValue("file");
		if (source.getChild(LayeringSystem.ELEMENT) != null)
			layeringSystem = new LayeringSystem(source.getChild(LayeringSystem.ELEMENT));
		File plFile = beside(actualFile, physicalLayeringFile), rsFile = beside(actualFile, restructuringFile);
		physicalLayeringSystem = new PhysicalLayeringSystem(plFile != null && plFile.isFile()
				? LayeringSystem.read(plFile).toElement() : source.getChild("physical-layering"));
		if (rsFile != null && rsFile.isFile())
			restructureSystem = new RestructureSystem(new SAXBuilder().build(rsFile).getRootElement());
		loadFromElement(source, actualFile == null ? null : actualFile.getAbsoluteFile().getParentFile());
		initialize();
	}

	/** Runs once the settings are loaded (and again when the pack's own state changes) */
	protected void initialize() {
	}

	/** The map the properties are kept in */
	protected SimplePropertyMap buildPropertyMap() {
		return new SimplePropertyMap();
	}

	/** Reads the pack's own parts of a project element; rootDir is the project's directory */
	protected void loadFromElement(Element e2, File rootDir) {
	}

	/** Whether the other settings are for the same kind of model */
	protected boolean isCompatible(ProjectSettings otherSettings) {
		return getClass() == otherSettings.getClass();
	}

	protected boolean sameProperties(SimplePropertyMap pMap1, SimplePropertyMap pMap2) {
		return pMap1.sameAs(pMap2);
	}

	private com.miretra.util.naming.NamingContext getNaming() {
		return languagePack instanceof LanguagePack ? ((LanguagePack) languagePack).getNamingContext() : null;
	}

	// properties

	public String getString(String key) {
		return properties.getString(key);
	}

	public void setString(String key, String value) {
		keys.add(key);
		properties.put(key, value);
	}

	public boolean getBoolean(String key) {
		return properties.getBoolean(key, false);
	}

	public String getProperty(String key) {
		return getString(key);
	}

	public void setProperty(String key, String value) {
		setString(key, value);
	}

	public void putProperty(String key, String value) {
		setString(key, value);
	}

	public void putProperty(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	public boolean getBooleanProperty(String key) {
		return getBoolean(key);
	}

	/** Sets (use) or clears the auxiliary file the model is built with */
	public void setAuxiliaryPath(String path, boolean use) {
		setString("auxiliary-path", use ? path : null);
	}

	/** Sets (use) or clears the options file the model is built with */
	public void setOptionsPath(String path, boolean use) {
		setString("options-path", use ? path : null);
	}

	// ModelSettings

	@Override
	public int getXMLVersion() {
		return XML_VERSION;
	}

	@Override
	public File getLocation() {
		return location;
	}

	@Override
	public ClientContext getLanguagePack() {
		return languagePack;
	}

	@Override
	public abstract XBConfig getBuilder();

	/** Also writes the physical diagrams and the restructuring to their files, where named */
	@Override
	public Element toProjectElement(File hsp, boolean saveAsCopy) {
		write(beside(hsp, physicalLayeringFile), physicalLayeringSystem.toElement());
		if (restructureSystem != null)
			write(beside(hsp, restructuringFile), restructureSystem.toElement("restructuring", false));
		return toElement("project", true);
	}

	/** A file named relative to the project file's directory; null if either is unknown */
	private static File beside(File projectFile, String name) {
		if (name == null || projectFile == null)
			return null;
		File f = new File(name);
		return f.isAbsolute() ? f : new File(projectFile.getAbsoluteFile().getParentFile(), name);
	}

	@SneakyThrows
	private static void write(File file, Element root) {
		if (file != null)
			try (OutputStream out = new FileOutputStream(file)) {
				new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
			}
	}

	@Override
	public Element toSnapshotElement(File snapshotFile, boolean includeExcludes) {
		return toElement("project", includeExcludes);
	}

	private Element toElement(String name, boolean includeExcludes) {
		Element e = new Element(name);
		e.setAttribute("version", String.valueOf(XML_VERSION));
		e.setAttribute("show-as-module", String.valueOf(showAsModule));
		for (String key : keys)
			if (properties.getString(key) != null)
				e.addContent(new Element("property").setAttribute("name", key).setAttribute("value", properties.getString(key)));
		e.addContent(toRestructuringsElement(includeExcludes));
		if (associate != null)
			e.addContent(new Element("associate").setAttribute("spec", associate.toSpec()));
		if (layeringSystem != null)
			e.addContent(layeringSystem.toElement());
		toPhysicalLayeringElement(e);
		if (restructuringFile != null)
			e.addContent(new Element("restructuring").setAttribute("file", restructuringFile));
		return e;
	}

	@Override
	public Element toRestructuringsElement(boolean includeExcludes) {
		Element e = new Element("restructurings");
		for (Object o : transformations) {
			String[] t = o.toString().split(ARROW, 2);
			e.addContent(new Element("transformation").setAttribute("pattern", t[0]).setAttribute("replacement", t.length > 1 ? t[1] : ""));
		}
		if (includeExcludes)
			for (Object x : excludes)
				e.addContent(new Element("exclude").setAttribute("pattern", x.toString()));
		return e;
	}

	/** Adds the physical diagrams, as a "physical-layering" element holding their grids */
	@Override
	public void toPhysicalLayeringElement(Element parent) {
		Element e = physicalLayeringSystem.toElement().setName("physical-layering");
		if (physicalLayeringFile != null)
			e.setAttribute("file", physicalLayeringFile);
		parent.addContent(e);
	}

	@Override
	public List getExcludes() {
		return excludes;
	}

	@Override
	public void setExcludes(List list) {
		excludes = new ArrayList(list);
		actionSetMod++;
	}

	@Override
	public void includeRuleDefInXS(RuleDef rd) {
		if (excludedRules.remove(rd))
			actionSetMod++;
	}

	@Override
	public void excludeRuleDefFromXS(RuleDef rd) {
		if (!excludedRules.contains(rd)) {
			excludedRules.add(rd);
			actionSetMod++;
		}
	}

	@Override
	public boolean isShowAsModule() {
		return showAsModule;
	}

	@Override
	public void setShowAsModule(boolean showAsModule) {
		this.showAsModule = showAsModule;
	}

	@Override
	public List getTransformations() {
		return transformations;
	}

	@Override
	public void setTransformations(List transformations) {
		this.transformations = new ArrayList(transformations);
		actionSetMod++;
	}

	@Override
	public LayeringSystem getLayeringSystem() {
		return layeringSystem;
	}

	@Override
	public LayeringSystem getPhysicalLayeringSystem() {
		return physicalLayeringSystem;
	}

	@Override
	public String getPhysicalLayeringSystemFile() {
		return physicalLayeringFile;
	}

	@Override
	public RestructureSystem getRestructureSystem() {
		return restructureSystem;
	}

	@Override
	public String getRestructuringSystemFile() {
		return restructuringFile;
	}

	@Override
	public ResourceRef getAssociate() {
		return associate;
	}

	@Override
	public void setAssociate(ResourceRef ref) {
		associate = ref;
	}

	/** The project file, if there is one */
	@Override
	public String[] getFilesToArchive() {
		return location == null ? new String[0] : new String[] { location.getAbsolutePath() };
	}

	@Override
	public boolean resolveNameClashes() {
		return getBoolean("resolve-name-clashes");
	}

	/** Counts the changes to excludes, transformations and XS rules */
	@Override
	public int getActionSetMod() {
		return actionSetMod;
	}

	@Override
	public boolean getPublishArchitectureArtifacts() {
		return getBoolean("publish-architecture");
	}

	@Override
	public boolean isEmptyProject() {
		return properties.sameAs(buildPropertyMap());
	}

	/** Whether going from the old settings to these needs the model built again */
	public boolean requiresRebuild(Object old) {
		return !(old instanceof ProjectSettings) || !isCompatible((ProjectSettings) old)
				|| !sameProperties(properties, ((ProjectSettings) old).properties);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ProjectSettings) || !isCompatible((ProjectSettings) o))
			return false;
		ProjectSettings s = (ProjectSettings) o;
		return sameProperties(properties, s.properties) && excludes.equals(s.excludes)
				&& transformations.equals(s.transformations) && showAsModule == s.showAsModule
				&& Objects.equals(associate == null ? null : associate.toSpec(), s.associate == null ? null : s.associate.toSpec())
				&& Objects.equals(physicalLayeringFile, s.physicalLayeringFile)
				&& Objects.equals(restructuringFile, s.restructuringFile);
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}

/*
 * Creates, loads and edits project settings for the pack held in pack, and wraps them in
 * ProjectFile objects for the GUI, the command line and headless runs. A path ending in "xml" is
 * treated as a data file whose flavor and version are parsed from the path itself. Any other path
 * is read as an XML project document; loadSettings, openFile and openProjectFromCli all follow
 * that split. loadSettings and openFromElement first make sure the pack has a flavors folder under
 * the user's home directory, while openHeadless requires that folder as its "flavor-home"
 * argument. New and edited projects go through ProjectEditDialog, which reads this factory's pack.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.headless.Argument;
import com.miretra.assemblies.seaview.headless.HeadlessHelper;
import com.miretra.assemblies.seaview.headless.OperationContext;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorVersion;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.ProjectFile;
import com.miretra.util.commandLine.Arg;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.actions.ActionContext;
import com.miretra.widgets.actions.MenuBuilder;
import com.miretra.widgets.workspace.WorkspaceHelp;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class AnyProjectFactory implements ProjectFactory {
    
	/**
	 * Package-private, so ProjectEditDialog can reach the pack through the factory for its help
	 * topic and type panel.
	 */
	final AnyLanguagePack pack;

    /**
     * Constructor for AnyProjectFactory.
     */
	public AnyProjectFactory (final AnyLanguagePack _pack) {

		this.pack = _pack;

	}

    /* (non-Javadoc)
     * @see com.miretra.seaview.ProjectFactory#createEmptySettings()
     */
    @Override
    public ModelSettings createEmptySettings() {
        
        return new AnyProjectSettings(pack);
        
    }

    /* (non-Javadoc)
     * @see com.miretra.seaview.ProjectFactory#loadSettings(java.io.File)
     */
    @SneakyThrows
    @Override
    public ModelSettings loadSettings(File projectFile) {
        
    	// Runs first so the pack has a flavors folder before the flavor pool is searched below; a
    	// folder that is already set is kept.
    	initFlavorDir();
    	
    	if (projectFile.getAbsolutePath().endsWith("xml")) {
    		
    		// The flavor name and version come from the path string, not from the file's contents.
    		FlavorVersion version = FlavorVersion.parse(projectFile.getAbsolutePath());
    		
    		Flavor flavor = pack.getFlavorPool().findItem(version);
    		
    		// These settings are built in code rather than read from a file; setFlavor throws
    		// IllegalArgumentException when findItem returned null, so an unknown flavor stops the
    		// load here.
    		AnyProjectSettings programatic_settings = new AnyProjectSettings(pack);
    		programatic_settings.setFlavor(flavor);
    		programatic_settings.setString("datafile", projectFile.getAbsolutePath());
    		
    		return programatic_settings;
    		 
    		
    	} else {
    	
	        // Any other path is parsed as an XML project document; parse and I/O failures pass out
	        // unchecked through @SneakyThrows.
	        Document doc = new SAXBuilder().build (projectFile);
	        
	        return new AnyProjectSettings(pack, doc.getRootElement(), projectFile);
        
    	}
        
    }

    /**
     * Uses the folder under the user's home only when the pack has no flavors folder yet, so a
     * folder set earlier is not replaced.
     */
    private void initFlavorDir() {
    	if (pack.getFlavorDir() == null)
    		pack.initFlavorDir (new File (System.getProperty("user.home") + File.separator + "structure101g" + File.separator + "flavors"));
    }

    /* (non-Javadoc)
     * @see com.miretra.seaview.ProjectFactory#openFile(java.io.File)
     */
    @Override
    public ProjectFile openFile(File projectFile) {
        
        // A data file gets a null project file, so that ProjectFile has no saved location; a saved
        // project file keeps its own. Settings come from loadSettings in both cases.
        return new ProjectFile (pack, (projectFile.getAbsolutePath().endsWith("xml") ? null :projectFile), loadSettings (projectFile));
        
    }

    @Override
    public ProjectFile openFromElement(Element pp) {
    	
    	// Built from an element alone, so the project has no file location. Its flavor is looked
    	// up in the flavors folder, set up as loadSettings does.
    	initFlavorDir();
    	
    	AnyProjectSettings programatic_settings = new AnyProjectSettings(pack, pp, null)
    	;
    	return new ProjectFile (pack, null, programatic_settings);
    	
    	
    }
    
    /* (non-Javadoc)
     * @see com.miretra.seaview.ProjectFactory#openFromGui(com.miretra.util.commandLine.ArgList)
     */
    @Override
    public ProjectFile openFromGui (ArgList args)
    {

    	
    	HeadwayLogger.info("Project Openedfrom gui "+args.getArgument(0));
    	
        File file = new File (args.getArgument(0).value);
        
        // Only argument 0 is read. The file must exist and its path must parse to a flavor
        // version, otherwise null is returned. Unlike loadSettings, this path sets no flavor on
        // the settings.
        if (file.exists() && FlavorVersion.parse(file.getAbsolutePath()) != null) {

        	AnyProjectSettings settings = new AnyProjectSettings(pack);

        	settings.setString("datafile", file.getAbsolutePath());
        	
             return new ProjectFile(pack, null, settings);
        
        }

        return null;
            
    }

	/* (non-Javadoc)
	 * @see com.miretra.seaview.ProjectFactory#testForProject(int, com.miretra.util.commandLine.ArgList)
	 */
	@Override
	public boolean testForProject(int arg, ArgList _args) {

		// The project spec is one plain argument naming a file: a saved project file, or a data
		// file (any path ending in "xml", as loadSettings takes it).
		if (arg >= _args.getArgumentCount())
			return false;
		Arg spec = _args.getArgument(arg);
		
		// An argument that carries an option is never a project spec, and the path must be an
		// existing regular file, not a folder.
		return spec.option == null && new File (spec.value).isFile();
		
	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.ProjectFactory#openProjectFromCli(int, com.miretra.util.commandLine.ArgList)
	 */
	@Override
	public ProjectFile openProjectFromCli(int arg, ArgList _argList) {
		
		// Goes through openFile, so the "xml" data-file split applies to command-line paths too.
		return openFile (new File (_argList.getArgument(arg).value));
		
	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.ProjectFactory#openHeadless(java.lang.Object, java.util.HashMap)
	 */
	@SneakyThrows
	@Override
	public ProjectFile openHeadless(Object _opCtx, HashMap _args) {
		
		OperationContext ctx = (OperationContext)_opCtx;
		
		// The steps run in a fixed order: flavor folder, flavor pool, optional default flavor,
		// then project file. Each missing or bad input throws IllegalArgumentException.
		Argument flavArg = (Argument)_args.get("flavor-home");
		
		if (flavArg == null)
			throw new IllegalArgumentException ("[ERROR]  Argument \"flavor-home\" must be defined as an argument.");
		
		File flavHome = new File (flavArg.value);
		
		if (!flavHome.exists() || !flavHome.isDirectory())
			throw new IllegalArgumentException ("[ERROR]  Argument \"flavor-home\" must be a valid directory.");
		
		// Registers the flavors folder together with the license space of the context's assembly.
		pack.initFlavorDirWithLicense (flavHome, ctx.getAssembly().licenseSpace);
		
		// Checked after initialization, so a folder that exists but holds no flavors is also
		// rejected.
		if (pack.getFlavorPool().itemCount () == 0)
			throw new IllegalArgumentException ("[ERROR]  Argument \"flavor-home\" contains no flavors.");

		
		// Optional; when it is absent, no source name is set here.
		flavArg = (Argument)_args.get("flavor");
		
		if (flavArg != null) {
			
		    HeadwayLogger.info("Attempting to set default flavor to "+flavArg.value);

			pack.setSourceName(flavArg.value);
			
		}
		
		
		Argument projArg = (Argument)_args.get(HeadlessHelper.PROJECT);
		
		if (projArg == null)
			throw new IllegalArgumentException ("[ERROR] "+HeadlessHelper.PROJECT+ " must be defined as an argument.");
		
		File projFile = null;
		

			// "const(THIS_FILE)" in the value is replaced by the context's base folder, e.g. base
			// folder /work turns "const(THIS_FILE)/p.hsp" into "/work/p.hsp". A null value leaves
			// projFile null and leads to the exception below.
			if (projArg.value != null)
				projFile = new File (projArg.value.replace("const(THIS_FILE)", ctx.getBaseDir().getAbsolutePath()));
			
		
		if (projFile != null && projFile.exists()) {
		
		    // Unlike loadSettings, there is no "xml" data-file branch here: the project file is
		    // always parsed as an XML project document.
		    Document doc = new SAXBuilder().build (projFile);
	        
	        AnyProjectSettings settings = new AnyProjectSettings(pack, doc.getRootElement(), projFile);
	        
	        return new ProjectFile (pack, projFile, settings);
			
		} 
		
        throw new IllegalArgumentException ("[ERROR] Invalid project file defined for "+HeadlessHelper.PROJECT+".");			
		
	    
	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.ProjectFactory#getUsageDescription()
	 */
	@Override
	public String[] getUsageDescription() {

		return new String[] { "path of a saved project file, or of a data file (ending in \"xml\") whose",
				"root element names the flavor and version that read it" };

	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.ProjectFactory#getCliUsageExamples()
	 */
	@Override
	public String[] getCliUsageExamples() {

		return new String[] { "myproject.hsp", "/data/myproject-data.xml" };

	}	
    
    /* (non-Javadoc)
     * @see com.miretra.seaview.ProjectFactory#newProject(java.awt.Component, java.lang.Object)
     */
    @Override
    public ProjectFile newProject(Component parent, Object item) {
        
        AnyProjectSettings settings = new AnyProjectSettings (this.pack);

        // The dialog works on these fresh settings directly; true marks the project as new.
        ProjectEditDialog dUI = new ProjectEditDialog (this, parent, settings, true);
        
        dUI.setTitle ("New project");

        dUI.start(settings);
        
        // If the dialog is cancelled, null is returned and the settings are dropped.
        return  dUI.isCancelled() ? null : new ProjectFile(this.pack, null, settings);
        
    }

    /* (non-Javadoc)
     * @see com.miretra.seaview.ProjectFactory#editProject(com.miretra.seaview.ProjectFile, java.awt.Component)
     */
    @Override
    public int editProject(ProjectFile project, Component parent) {

        // Precondition: the project's settings were made by this factory, since they are cast to
        // AnyProjectSettings.
        AnyProjectSettings settings = (AnyProjectSettings)project.getSettings();
        // The dialog edits a copy, so cancelling leaves the project's own settings untouched.
        AnyProjectSettings scratch = new AnyProjectSettings(this.pack, settings);
        
        ProjectEditDialog dUI = new ProjectEditDialog (this, parent, scratch, false);
        
        dUI.start(scratch);
        
        // Result codes: 0 when the dialog is cancelled or nothing changed, 1 when the copy is
        // applied, 2 when it is applied and requiresRebuild, comparing it with the old settings,
        // reports true.
        if (dUI.isCancelled () || scratch.equals (settings))
            return 0;
        
        project.setSettings (scratch);
        
        return scratch.requiresRebuild((Object) settings) ? 2 : 1;
        
    }
    
    /* (non-Javadoc)
     * @see com.miretra.seaview.ProjectFactory#createHelper()
     */
    @Override
    public WorkspaceHelp createHelper() {
        // Help for the transformations workspace, using the pack's namer.
        return new TransformationsHelp(pack.getNamer());
    }

    /* (non-Javadoc)
     * @see com.miretra.seaview.ProjectFactory#addFlavorMenu(javax.swing.JMenuBar, com.miretra.widgets.actions.MenuBuilder, com.miretra.widgets.actions.ActionContext)
     */
    @Override
    public void addFlavorMenu(JMenuBar menubar, MenuBuilder mm, ActionContext ga) {
        
        AnyPackActions actions = new AnyPackActions (ga, this.pack);
        
        // Adds a "Flavors" menu to the bar holding the install and check actions created for this
        // pack.
        JMenu jmFlavor = mm.addMenu (menubar, "Flavors", 'l');
        
        mm.addItem (jmFlavor, actions.getAction ("any-install"), -1, null);
        mm.addItem (jmFlavor, actions.getAction ("any-check"), -1, null);
        
    }

}

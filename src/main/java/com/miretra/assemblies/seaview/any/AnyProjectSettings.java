/*
 * Holds a project's settings together with the flavor that reads its data. When "use-runner" is
 * set, the flavor comes from the "flavorname", "flavorversion" and "flavorsite" strings; otherwise
 * it is parsed from the path in "datafile". setFlavor writes those strings in the other direction.
 * getBuilder turns the settings into a DataRunner, building the flavor's runner command first when
 * "use-runner" is set, so that the runner's temporary file becomes the data that is read.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorVersion;
import com.miretra.runner.RunContext;
import com.miretra.flavor.runner.DataRunner;
import com.miretra.foundation.xb.XBConfig;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.properties.SimplePropertyMap;

import java.io.File;

import org.jdom2.Element;

public class AnyProjectSettings extends ProjectSettings {
    
    private AnyLanguagePack pack;
    /**
     * Null until a matching flavor is found or setFlavor is called; getBuilder branches on it.
     */
    private Flavor flavor;

	/**
     * Constructor for AnyProjectSettings.
     */
    public AnyProjectSettings(AnyLanguagePack _pack) {
        super(_pack);
        this.pack = _pack;
    }

    /**
     * Copy constructor for AnyProjectSettings.
     */
    public AnyProjectSettings(AnyLanguagePack _pack, AnyProjectSettings source) {
        super (source);
        this.pack = _pack;
        // Copies the flavor reference, so an edited copy keeps the source's flavor without a new
        // lookup.
        this.flavor = source.flavor;
    }

    /**
     * Full constructor for AnyProjectSettings.
     */
    public AnyProjectSettings(AnyLanguagePack _pack, Element source, File actualFile) {
        super (_pack, source, actualFile);
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.seaview.ProjectSettings#initialize()
     */
    @Override
    protected void initialize() {
        
        // pack is assigned here from the inherited languagePack, since the element constructor
        // does not set it.
        this.pack = (AnyLanguagePack)languagePack;
        
        FlavorVersion fv = null;
        
        // With a runner, the version comes from the stored strings. Otherwise a data file is
        // required, and a project with neither is rejected.
        if (getBoolean ("use-runner"))
            fv = new FlavorVersion(getString ("flavorname"), getString ("flavorversion"), getString ("flavorsite"));
        else {
            
            String datafile = this.getDataFileName();
            
            if (datafile == null)
                throw new IllegalStateException ("Bad project (need a data file or a runner)");
            
            fv = FlavorVersion.parse(datafile);
            
        }
        
        // If the version does not parse or names no flavor in the pool, no flavor is assigned and
        // no error is raised.
        if (fv != null) {
            
            this.flavor = this.pack.getFlavorPool().findItem(fv);
            
            // The pack's layout helper is switched to the flavor of the project being initialized.
            if (this.flavor != null) 
                this.pack.layoutHelper.setFlavor(this.flavor);
            
        }
        
        super.initialize();
        
    }

    @Override
    protected SimplePropertyMap buildPropertyMap() {
        
        return super.buildPropertyMap();
        
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.seaview.ProjectSettings#loadFromElement(org.jdom2.Element, java.io.File)
     */
    @Override
    protected void loadFromElement(Element e2, File rootDir) {
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.seaview.ProjectSettings#isCompatible(com.miretra.assemblies.seaview.ProjectSettings)
     */
    @Override
    protected boolean isCompatible(ProjectSettings otherSettings) {
        return true;
    }

    public String getDataFileName() {
        return getString ("datafile");
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.seaview.ProjectSettings#sameProperties(com.miretra.util.properties.SimplePropertyMap, com.miretra.util.properties.SimplePropertyMap)
     */
    @Override
    protected boolean sameProperties(SimplePropertyMap pMap1, SimplePropertyMap pMap2) {

        return pMap1.sameAs (pMap2);
        
    }

    /**
     * Returns the propertyMap.
     * @return PropertyMap
     */
    public PropertyMap getPropertyMap() {
    
    	return new SimplePropertyMap (properties);
    	
    }    

    /**
     * Sets the flavor for this project.
     * @param _flav Flavor
     */
    void setFlavor(Flavor _flav) {
        
        // Null is refused, so a failed flavor lookup in a caller ends here.
        if (_flav == null)
            throw new IllegalArgumentException ("Flavor cannot be null.");
        
        this.flavor = _flav;
            
            this.setString ("flavorname", _flav.getName());
            this.setString ("flavorversion", _flav.getVersion().toString());
            // When the flavor is chosen directly its site is not known, so the fixed text
            // "unknown" is stored.
            this.setString ("flavorsite", "unknown");
            this.pack.layoutHelper.setFlavor(_flav);
            
            // Calls the parent's initialize rather than this class's, so the flavor just set is
            // not looked up again from the stored strings or the data file.
            super.initialize();
        
    }   

    /**
     * Returns the flavor.
     * @return Flavor
     */
    public Flavor getFlavor() {
    
    	return this.flavor;
    	
    }
    
    @Override
    public XBConfig getBuilder() {
        
        if (this.flavor != null) {
        
            String fileName = this.getDataFileName();
            String [] runnerCmd = null;
            
        	// The runner writes to the context's temporary file, so that file, not "datafile", is
        	// what the DataRunner reads.
        	if (getBoolean ("use-runner")) {
        
        		RunContext context = new RunContext (this.flavor, properties, getLocation());
        
        		runnerCmd = this.flavor.getRunner().buildCommand (context);
        
        		fileName = context.getTmpFile().getAbsolutePath();
        	}
        
    	    return new DataRunner (pack, this.flavor, fileName, runnerCmd);
        
        } else {

            // A runner cannot be built without a flavor; a plain data file is still read with a
            // null flavor and no command.
            if (getBoolean ("use-runner"))
                throw new RuntimeException ("Flavor must be installed in order to use a runner.");

            return new DataRunner (pack, null, this.getDataFileName(), null);
            
        }
        
        
    }

}

/*
 * Fills the project settings for one client run. The data file's absolute path is always stored as
 * the datafile property, and the auxiliary and options paths are set only when those files were
 * given.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ModelSettings;

import java.io.File;

/**
 *         <p>
 *         This just applies the settings for the AnyClient
 */
public class AnyClientHelper extends ClientHelper {

    private final File dataFile;
    private final String auxiliaryPath;
    private final String optionsPath;

    public AnyClientHelper(File outputFile, File dataFile, File auxiliaryFile, File optionsFile) {
        super(outputFile);
        this.dataFile = dataFile;
        // Paths are resolved once, when the helper is built, so a null file simply skips that
        // setting later.
        this.auxiliaryPath = auxiliaryFile != null ? auxiliaryFile.getAbsolutePath() : null;
        this.optionsPath = optionsFile != null ? optionsFile.getAbsolutePath() : null;
    }
    
    @Override
    protected void applyProjectSettings(ModelSettings settings) {
        
        // The caller must pass AnyProjectSettings; any other type throws ClassCastException.
        AnyProjectSettings s = (AnyProjectSettings)settings;

        // settings specific to this client
        s.setProperty("datafile", dataFile.getAbsolutePath());

        if (auxiliaryPath != null) {
            s.setAuxiliaryPath(auxiliaryPath, true);
        }
        if (optionsPath != null) {
            s.setOptionsPath(optionsPath, true);
        }
    }

}

/*
 * Resolves property keys for one run of a flavor's runner: fixed flavor and brand keys first, then
 * the run parameters, then the inherited resolver. The constructor checks required parameters and
 * creates a temporary file that the JVM deletes on exit.
 */
package com.miretra.runner;

import com.miretra.brands.Branding;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.resolve.PropertyResolver;

import java.io.File;
import java.io.IOException;

public class RunContext extends PropertyResolver {
    private final Flavor item;
    private final RunnerSpec spec;
    private final PropertyMap params;
    private final File tmpFile;
    private final File sourceFile;

    public RunContext(Flavor item, PropertyMap params, File sourceFile) {
        // A null item, runner or params is rejected before any field is set.
        if (item == null || item.getRunner() == null || params == null) {
            throw new IllegalArgumentException();
        }
        this.item = item;
        this.spec = item.getRunner();
        this.params = params;
        this.sourceFile = sourceFile;
        for (int i2 = 0; i2 < this.spec.parameterCount(); i2++) {
            RunnerParam param = this.spec.parameterAt(i2);
            // A required parameter counts as missing only when its key maps to null in params; the
            // first missing one aborts construction.
            if (param.isRequired() && params.get(param.key()) == null) {
                throw new IllegalStateException("At least one required parameter (" + param.label() + ") is not set!");
            }
        }
        try {
            this.tmpFile = File.createTempFile(Branding.getBrand().getAbbrevName() + "_", ".tmp");
            this.tmpFile.deleteOnExit();
        } catch (IOException e2) {
            throw new RuntimeException(e2);
        }
    }

    public File getTmpFile() {
        return this.tmpFile;
    }

    @Override
    public Object resolve(String str) {
        if ("flavor.home".equals(str)) {
            return this.item.getDir();
        }
        if ("flavor.name".equals(str)) {
            return this.item.getName();
        }
        if ("flavor.version".equals(str)) {
            return this.item.getVersion().toString();
        }
        if ((Branding.getBrand().getAbbrevName() + ".home").equals(str)) {
            return System.getProperty("user.dir");
        }
        if ((Branding.getBrand().getAbbrevName() + ".tmpfile").equals(str)) {
            return this.tmpFile;
        }
        Object value = this.params.get(str);
        if (value == null) {
            value = super.resolve(str);
        }
        // Only string values, and only when the source file exists, get every "const(THIS_FILE)"
        // replaced by its absolute path; "-f const(THIS_FILE)" becomes "-f /work/a.txt" for a
        // source at /work/a.txt.
        if (value != null && this.sourceFile != null && this.sourceFile.exists() && (value instanceof String) && ((String) value).indexOf("const(THIS_FILE)") > -1) {
            value = ((String) value).replace("const(THIS_FILE)", this.sourceFile.getAbsolutePath());
        }
        return value;
    }

    public boolean isParamSet(RunnerParam runnerParam) {
        // Reads the parameter as a boolean, treating an absent key as false.
        return this.params.getBoolean(runnerParam.key(), false);
    }
}

/*
 * Pairs the running application with the directory of the configuration file; HeadlessOperation
 * expands const(THIS_FILE) against that directory.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.ApplicationBase;

import java.io.File;

/**
 * Small context specific wrapper.
 */
public class OperationContext {

   private final ApplicationBase assembly;
   private final File baseDir;

   public OperationContext(ApplicationBase assembly, File configFileFrom) {
      this.assembly = assembly;
      // Without a configuration file, the base directory is the current directory.
      this.baseDir = configFileFrom != null ? configFileFrom.getParentFile() : new File(".");
   }

   public ApplicationBase getAssembly() {
      return this.assembly;
   }

   public File getBaseDir() {
      return baseDir;
   }
}

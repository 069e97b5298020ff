/*
 * Shared argument key strings for headless configuration files, plus a directory resolver.
 * HeadlessOperation extends this class, so its subclasses use the keys unqualified.
 */
package com.miretra.assemblies.seaview.headless;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Constants reused between operations, including some local helper methods.
 */
public class OperationConstants {

   // keys for arguments
   public static String LOCAL_PROJECT_KEY = "local-project";
   public static String REPOSITORY_KEY = "repository";
   public static String PROJECT_KEY = "project";
   public static String BASELINE_KEY = "baseline";
   public static String LATEST_KEY = "latest";
   public static String DATAFILE_KEY = "datafile";
   public static String CLASSPATH_KEY = "classpath";
   public static String LABEL_KEY = "label";
   public static String DATE_KEY = "date";
   public static String RPKEY_KEY = "rpkey";
   public static String SKIP_KEY = "skip";
   public static String ONLY_NEW_KEY = "only-new";
   public static String XML_FORMAT_KEY = "xml-format";
   public static String NO_TIPS_KEY = "no-tips";
   public static String OUTPUT_FILE_KEY = "output-file";


   public static String OUTPUT_DIR_KEY = "output-dir";
   public static String OVERWRITE_KEY = "overwrite";
   public static String DIAGRAMS_KEY = "diagrams";
   public static String SANDBOXES_KEY = "sandboxes";
   public static String ACTIONS_KEY = "actions";

   /**
    * Returns an existing directory as is. An existing path that is not a directory throws
    * IllegalArgumentException. A missing path is created with its parents when required
    * (RuntimeException if mkdirs fails); otherwise it throws FileNotFoundException carrying the
    * absolute path. Relative locations resolve against the working directory, so output-dir "out"
    * with required true creates ./out.
    */
   protected File resolveDirectory(String location, boolean required) throws FileNotFoundException {
      File outputDir = new File(location);
      if (outputDir.exists() && outputDir.isDirectory()) {
         // ok
      } else {
         if (outputDir.exists()) {
            throw new IllegalArgumentException(outputDir.getAbsolutePath() + " is not a directory!");
         } else {
            if (required) {
               if (!outputDir.mkdirs()) throw new RuntimeException("Unable to create directory " + outputDir.getAbsolutePath());
            } else {
               throw new FileNotFoundException(outputDir.getAbsolutePath());
            }
         }
      }
      return outputDir;
   }
}

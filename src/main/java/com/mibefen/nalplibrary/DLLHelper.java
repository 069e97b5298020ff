package com.mibefen.nalplibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DLLHelper {

  /**
   * Unpacks a bundled DLL to the temp directory, or to the target directory if one is given, optionally
   * prefixing the file name with a timestamp. An existing file of that name is not overwritten.
   *
   * @return the absolute path of the unpacked file
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static String unpack(boolean useUniqueKey, String targetDirectory, String resourceName, String dllName) {
    try {

      if (useUniqueKey) {
        dllName = "s101-" + System.currentTimeMillis() + "-" + dllName;
      }

      File tmpFile = new File(System.getProperty("java.io.tmpdir") + File.separator + dllName);

      if (targetDirectory != null) tmpFile = new File(targetDirectory + File.separator + dllName);

      if (!tmpFile.exists()) {
        InputStream input = DLLHelper.class.getResourceAsStream("dlls/" + resourceName);
        FileOutputStream out = new FileOutputStream(tmpFile);
        tmpFile.deleteOnExit();
        LoggerWrapper.info("Extracting DLL to: " + tmpFile.getAbsolutePath());
        new StreamCopier(input, out);
        input.close();
        out.close();
      }

      return tmpFile.getAbsolutePath();

    } catch (Exception ex) {
      LoggerWrapper.info(ex.getMessage());
      throw new RuntimeException(ex);
    }
  }
}

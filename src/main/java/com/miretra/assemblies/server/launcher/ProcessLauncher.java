package com.miretra.assemblies.server.launcher;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * ProcessLauncher is a simple java process launcher that can be
 * configured to spawn processes with specific Mac OS X options such as
 * -Xdock:name in the Dock and -Xdock:icon.
 *
 */
public class ProcessLauncher implements Runnable {

    final String mainClass;
    final String jvmArgs;
    final String classPath;
    final String rootPath;
    final String extraJvmArgs;
    final String mode;
    final String serverMode;
    final String extraArg;

    /**
     * The output stream supplied by the caller.
     */
    public final PrintStream stream;

    /**
     * The error stream supplied by the caller.
     */
    public final PrintStream errStream;

    /**
     * The created process or <code>null</code> if the process could not
     * be created.
     */
    public Process process;

    public InputStream inputStream;

    /**
     * The title, used as the Dock's app name under Mac OS X
     * and passed to the process as -title.
     */
    private String title;

    /**
     * The security policy path; defaults to permissions.policy
     * under the root path.
     */
    private String policyPath;


    /**
     * The Dock icon path under Mac OS X.
     */
    private String iconPath;
    private String splashPath;

    /**
     * Create A process launcher in server mode
     *
     * @param mainClass    the main class
     * @param jvmArgs      the TOTAL / USER-OVERRIDING JVM arguments
     * @param extraJvmArgs the extra JVM arguments
     * @param classPath    the class path
     * @param rootPath     the S101 root path
     * @param stream       the output stream
     * @param errStream    the error stream
     */
    public ProcessLauncher(String mainClass,
                           String jvmArgs,
                           String extraJvmArgs,
                           String classPath,
                           String rootPath,
                           PrintStream stream,
                           PrintStream errStream
    ) {
        this(mainClass,
                jvmArgs,
                extraJvmArgs,
                classPath,
                rootPath,
                "true",
                null,
                null,
                stream,
                errStream);
    }

    /**
     * Create A process launcher
     *
     * @param mainClass    the main class
     * @param jvmArgs      the TOTAL / USER-OVERRIDING JVM arguments
     * @param extraJvmArgs the extra JVM arguments
     * @param classPath    the class path
     * @param rootPath     the S101 root path
     * @param serverMode   "true" to launch a headless server JVM
     * @param mode         the value for the -mode argument, or <code>null</code>
     * @param extraArg     an extra program argument, or <code>null</code>
     * @param stream       the output stream
     * @param errStream    the error stream
     */
    public ProcessLauncher(String mainClass,
                           String jvmArgs,
                           String extraJvmArgs,
                           String classPath,
                           String rootPath,
                           String serverMode,
                           String mode,
                           String extraArg,
                           PrintStream stream,
                           PrintStream errStream) {

        this.mainClass = mainClass;
        this.jvmArgs = jvmArgs;
        this.extraJvmArgs = extraJvmArgs;
        this.classPath = classPath;
        this.stream = stream;
        this.errStream = errStream;
        this.rootPath = rootPath;
        this.serverMode = serverMode;
        this.mode = mode;
        this.extraArg = extraArg;
    }

    /**
     * Create A process launcher
     *
     * @param mainClass    the main class
     * @param jvmArgs      the TOTAL / USER-OVERRIDING JVM arguments
     * @param extraJvmArgs the extra JVM arguments
     * @param classPath    the class path
     * @param rootPath     the S101 root path
     * @param serverMode   "true" to launch a headless server JVM
     * @param mode         the value for the -mode argument, or <code>null</code>
     * @param extraArg     an extra program argument, or <code>null</code>
     * @param stream       the output stream
     * @param errStream    the error stream
     * @param policyPath   the security policy file path
     */
    public ProcessLauncher(String mainClass,
                           String jvmArgs,
                           String extraJvmArgs,
                           String classPath,
                           String rootPath,
                           String serverMode,
                           String mode,
                           String extraArg,
                           PrintStream stream,
                           PrintStream errStream,
                           String policyPath) {

        this.mainClass = mainClass;
        this.jvmArgs = jvmArgs;
        this.extraJvmArgs = extraJvmArgs;
        this.classPath = classPath;
        this.stream = stream;
        this.errStream = errStream;
        this.rootPath = rootPath;
        this.serverMode = serverMode;
        this.mode = mode;
        this.extraArg = extraArg;
        this.policyPath = policyPath;
    }

    /**
     * Sets the title of the Mac OS X application Dock title
     *
     * @param title the title that will appear on the Dock
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the Mac OS X application icon path
     *
     * @param iconPath the path of the image file
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setSplashPath(String splashPath) {
        this.splashPath = splashPath;
    }

    /**
     * Starts  a new process. This is a non blocking method (starts new thread)
     */
    public void start() {
        new Thread(this).start();
    }

    /**
     * Start the thread that creates the process.
     */
    @Override
    public void run() {
        HeadwayLogger.info("ProcessLauncher root: " + rootPath);
        HeadwayLogger.info("ProcessLauncher class: " + mainClass);

        String sepChar = System.getProperty("file.separator");

        // append the current classpath after the configured classpath
        String cp = System.getProperty("java.class.path");
        cp = classPath + File.pathSeparatorChar + cp;

        // make sure a policy file exists
        ensurePolicyFile();

        String javaHome = System.getProperty("s101.java.home");
        if (javaHome == null) {
            javaHome = System.getProperty("java.home");
        }
        String path = javaHome + sepChar + "bin" + sepChar + "java";

        HeadwayLogger.info("ProcessLauncher path: " + path);

        try {
            List<String> arguments = new ArrayList<String>();
            arguments.add(path);

            if (jvmArgs != null) {
                arguments.add(jvmArgs);
            }

            if (extraJvmArgs != null) {
                arguments.add(extraJvmArgs);
            }
            if (isMacOs()) {
                if (title != null) {
                    arguments.add("-Xdock:name=" + title);
                }
                if (iconPath != null) {
                    arguments.add("-Xdock:icon=" + iconPath);
                }
            }
            if ("true".equals(serverMode)) {
                Properties props = System.getProperties();
                Enumeration names = props.propertyNames();
                while (names.hasMoreElements()) {
                    String key = (String) names.nextElement();
                    if (key.endsWith(".s101.server.jvm")) {
                        arguments.add(props.getProperty(key));
                    }
                }
            }

            if (splashPath != null) {
                arguments.add("-splash:" + splashPath);
            }

            if ("true".equals(serverMode)) {
                arguments.add("-server");
                arguments.add("-Djava.awt.headless=true");
            }

            arguments.add("-cp");
            arguments.add(cp);
            arguments.add("-Djava.security.manager");

            arguments.add("-Djava.security.policy=" + policyPath);
            arguments.add("-Djava.library.path=" + rootPath);
            arguments.add("-Ds101-lib-path=" + rootPath + File.separator + "lib");       //default S101 library path

            arguments.add(mainClass);
            if (mode != null) {
                arguments.add("-mode=" + mode);
            }
            if (title != null) {
                arguments.add("-title=" + title);
            }
            if (extraArg != null) {
                arguments.add(extraArg);
            }

            HeadwayLogger.info("ProcessLauncher arguments: " + arguments);

            ProcessBuilder pb = new ProcessBuilder(arguments);
            pb.redirectErrorStream(true);
            process = pb.start();
        } catch (Exception e) {
            process = null;
            HeadwayLogger.warning("Error running ProcessLauncher", e);
        }

        HeadwayLogger.info("ProcessLauncher returning - process alive: " + (process != null ? process.isAlive() : "false"));
    }


    /**
     * @return whether running on Mac OS X
     */
    private boolean isMacOs() {
        String os_name = System.getProperty("os.name");
        return os_name != null && os_name.toLowerCase().startsWith("mac os x");
    }


    /**
     * Makes sure a policy file exists. If none is found at the policy path,
     * a temporary policy file granting every permission is written and used instead.
     */
    private void ensurePolicyFile() {

        if (policyPath == null) {
            policyPath = rootPath + File.separator + "permissions.policy";
        }

        if (!new File(policyPath).exists()) {
            try {
                File tempFile = File.createTempFile("s101-", "-permissions.policy");
                tempFile.deleteOnExit();
                // use the temporary file as the policy path
                policyPath = tempFile.getAbsolutePath();
                FileWriter fstream = new FileWriter(tempFile.getAbsolutePath());
                BufferedWriter out = new BufferedWriter(fstream);

                out.write("grant {\npermission java.security.AllPermission; \n};");

                //Close the output stream
                out.close();
                fstream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // log the policy file used
        HeadwayLogger.info("POLICY file: " + policyPath);
    }


}

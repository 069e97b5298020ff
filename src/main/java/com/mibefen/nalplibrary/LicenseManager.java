/*
 * Drives the client side of a native licensing library for one application. The constructor loads
 * saved registration properties, applies any JVM proxy properties, then opens and validates the
 * library through NalpServerFacade. If the first connection test fails and a proxy host is saved,
 * it reopens the library with the proxy. startup() must run next: it reads the license status,
 * refreshes it and, when the status is positive, starts a Swing timer whose ticks call onTick().
 * refreshLicense() is the shared step that tests the connection, may prompt the user, and fetches
 * the license; shutdown() stops the timer, may return a concurrent license and closes the library.
 */
package com.mibefen.nalplibrary;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LicenseManager {
    /**
     * Holds the native sessions; its fields are static, so every manager in one JVM shares the
     * same library state.
     */
    public final NalpServerFacade server;
    /**
     * Paired with stopCounter: startCounter is passed to both startApp and stopApp, while
     * stopCounter is passed to every feature start and stop in checkFeature.
     */
    long[] startCounter;
    long[] stopCounter;
    /**
     * Latest status code; it starts as not authorized and is overwritten by the constructor,
     * startup, refreshLicense, onTick and shutdown. At or below zero, startup requests a fresh
     * license; above zero, startup starts the timer.
     */
    public int status;
    public javax.swing.Timer refreshTimer;
    /**
     * Set only when validateLibrary returns 0; shutdown touches the library's app session and
     * closes it only when this is true.
     */
    public boolean libraryValid;
    /**
     * Set by shutdown when the status is 1; returnLicense(true) then skips the server return call.
     */
    public boolean shouldReturnLicense;
    /**
     * Keys A and B go to validateLibrary; offsetBase, multiplier and modulus go to
     * NalpServerFacade, which derives the library offset from them.
     */
    int validationKeyA;
    int validationKeyB;
    int offsetBase;
    int multiplier;
    int modulus;
    /**
     * Set to the OFF switch code in loadLibrary and sent to the server as the privacy setting.
     */
    public int licenseMode;
    final File licenseDir;
    final String featureName;
    final String appTitle;
    final String productName;
    final String licenseRole;
    /**
     * Properties file inside licenseDir that loadProperties reads and saveProperties writes.
     */
    public static String licenseFileName = ".structure101license.properties";
    public final RegistrationData settings;
    /**
     * Resolved once and shared by all instances, so every later reload reuses the first path
     * found, even if another instance has a different libraryDir.
     */
    private static File cachedLibraryFile = null;
    private final File libraryDir;
    final boolean throwOnFailure;
    final int maxRefreshAttempts = 72;
    /**
     * One hour in milliseconds; also used as the initial delay, so the first tick comes an hour
     * after startup.
     */
    int tickIntervalMs = 3600000;
    /**
     * Counts consecutive failed connection tests in refreshLicense and is reset to 0 after each
     * successful license fetch.
     */
    int refreshAttempts = 0;

    public LicenseManager(int validationKeyA, int validationKeyB, int offsetBase, int multiplier, int modulus,
    		String nsaKey, String nslKey, String productName,
            String productRole, String edition, String appName, File configDirectory, String appTitle, File libraryDirectory,
            boolean throwOnFailure) {
        // Starting as not authorized means a failure before startup never leaves a positive status
        // behind.
        this.status = ProductStatus.PROD_NOT_AUTHORIZED.getCode();
        this.licenseDir = configDirectory;
        this.libraryDir = libraryDirectory;
        this.featureName = appName;
        this.licenseRole = productRole;
        this.appTitle = appTitle;
        this.productName = productName;
        this.throwOnFailure = throwOnFailure;
        this.settings = new RegistrationData(nsaKey, nslKey, productName, productRole, edition, appName, configDirectory.getAbsolutePath());
        this.validationKeyA = validationKeyA;
        this.validationKeyB = validationKeyB;
        this.offsetBase = offsetBase;
        this.multiplier = multiplier;
        this.modulus = modulus;
        this.startCounter = new long[1];
        this.stopCounter = new long[1];
        this.startCounter[0] = 0L;
        this.stopCounter[0] = 0L;
        this.server = new NalpServerFacade(offsetBase, multiplier, modulus, libraryDirectory);

        try {
            // Saved properties are loaded first so the system proxy properties below overwrite
            // them.
            this.loadProperties();
            String proxyHost = System.getProperty("http.proxyHost");
            // JVM proxy properties take priority. When a host is set, port, user and password are
            // copied as well, and each one left blank removes the saved value so it is not sent
            // with the new host.
            if(proxyHost != null && !proxyHost.trim().equals("")) {
                LoggerWrapper.info("SYSTEM http.proxyHost detected: " + proxyHost);
                this.settings.values.put("http.proxyHost", proxyHost.trim());
                String proxyPort = System.getProperty("http.proxyPort");
                String user = System.getProperty("http.proxyUser");
                String pass = System.getProperty("http.proxyPassword");
                if(proxyPort != null && !proxyPort.trim().equals("")) {
                    LoggerWrapper.info("SYSTEM http.proxyPort detected: " + proxyPort);
                    this.settings.values.put("http.proxyPort", proxyPort.trim());
                } else {
                    this.settings.values.remove("http.proxyPort");
                }

                if(user != null && !user.trim().equals("")) {
                    LoggerWrapper.info("SYSTEM http.proxyUser detected: " + user);
                    this.settings.values.put("http.proxyUser", user.trim());
                } else {
                    this.settings.values.remove("http.proxyUser");
                }

                if(pass != null && !pass.trim().equals("")) {
                    LoggerWrapper.info("SYSTEM http.proxyPassword detected");
                    this.settings.values.put("http.proxyPassword", pass.trim());
                } else {
                    this.settings.values.remove("http.proxyPassword");
                }

                // Persists the merged proxy values; a failure here is only logged and construction
                // goes on.
                this.saveProperties((Properties)null);
            }
        } catch (Exception ex) {
            LoggerWrapper.catching(ex);
        }

        try {
            // The first open passes no proxy settings (interactive false).
            this.loadLibrary(this.locateLibrary().getAbsolutePath(), NalpServerFacade.sessionId, false);

            try {
                // On a failed test with a saved proxy host, the library is closed and reopened
                // with the proxy; with no saved host the failure is ignored here and left for
                // startup's refresh.
                this.server.testConnection();
            } catch (NALPError ex) {
                if(!this.settings.get("http.proxyHost").equals("")) {
                    this.server.closeLibrary();
                    this.loadLibrary(this.locateLibrary().getAbsolutePath(), NalpServerFacade.sessionId, true);
                }
            }
        } catch (NALPError ex) {
            // An error code of 0 is not treated as a failure; any other code marks the status
            // undetermined and ends the constructor early.
            if(ex.getErrorCode() != 0) {
                logError("NALPServer.init failed: " + ex.toString(), ex);
                LoggerWrapper.info(this.getErrorMessage());
                this.status = ProductStatus.PRODUNDETERMINED.getCode();
                return;
            }
        }

    }

    public static void logError(Object msg, Throwable t) {
        LoggerWrapper.warn(msg != null?msg.toString():"No Message", t);
    }

    /**
     * Prefers a copy of the platform library already in libraryDir; otherwise DLLHelper unpacks
     * one. Either result is cached for the life of the JVM.
     */
    private File locateLibrary() {
        if(cachedLibraryFile == null) {
            String libName = this.libraryFileName();
            if(this.libraryDir != null) {
                File diskCopy = new File(this.libraryDir, libName);
                if(diskCopy.exists()) {
                    cachedLibraryFile = diskCopy;
                }
            }

            if(cachedLibraryFile == null) {
                cachedLibraryFile = new File(DLLHelper.unpack(true, null, libName, libName));
            }
        }

        return cachedLibraryFile;
    }

    /**
     * Builds the library name from the platform name followed by the value of
     * Platform.getCode3228(); a null platform name throws a RuntimeException.
     */
    private String libraryFileName() {
        String platform = Platform.getPlatformName();
        if(platform == null) {
            throw new RuntimeException("Nalp licensing not supported for " + platform);
        } else {
            return platform != null?"shaferfilechk-" + platform + Platform.getCode3228() + ".dll":"shaferfilechk.dll";
        }
    }

    /**
     * Call once after construction. A BTCOUNTER status only reports app info and logs the error
     * message, and no timer is started.
     */
    public void startup() {
        try {
            this.status = this.server.getLicenseStatus();
        } catch (NALPError ex) {
            if(ex.getErrorCode() != 0) {
                logError("NALPServer.initLicenseStatus failed", ex);
                LoggerWrapper.info(this.getErrorMessage());
                this.status = ProductStatus.PRODUNDETERMINED.getCode();
                return;
            }
        }

        if(this.status == ProductStatus.PROD_BTCOUNTER.getCode()) {
            this.reportAppInfo();
            LoggerWrapper.info(this.getErrorMessage());
        } else {
            if(this.status <= 0) {
                // A prompting refresh can still come back non-positive, for example when offline
                // activation is chosen; then no timer is started.
                this.status = this.refreshLicense(false, true);
            }

            if(this.status > 0) {
                try {
                    LoggerWrapper.info("Attempting license refresh on startup ...");
                    LoggerWrapper.info("CID: " + this.server.getComputerId());
                    // The second refresh does not prompt. If the connection fails while the status
                    // is positive and fewer than 72 attempts have failed, it returns the current
                    // status. Otherwise it throws a NALPError, which is logged below, and the
                    // earlier status is kept.
                    this.status = this.refreshLicense(false, false);
                    LoggerWrapper.info("License sucessfully refreshed");
                    LoggerWrapper.info("STATUS: " + this.server.getLicenseStatus());
                } catch (NALPError ex) {
                    LoggerWrapper.info("License refresh failed: " + ex.getErrorMessage());
                    LoggerWrapper.info("STATUS: " + this.status);
                }

                if(this.server.canUseServer() && this.featureName != null) {
                    // App start is recorded only when canUseServer is true (not Win32) and a
                    // feature name was given; shutdown records the matching stop with the same
                    // counter.
                    this.server.startApp(System.getProperty("user.name"), this.featureName, this.startCounter);
                }

                this.reportAppInfo();
                this.refreshTimer = new javax.swing.Timer(this.tickIntervalMs, this.tickListener);
                this.refreshTimer.setInitialDelay(this.tickIntervalMs);
                this.refreshTimer.start();
                LoggerWrapper.info("License timer started at " + DateFormat.getInstance().format(Long.valueOf(System.currentTimeMillis())));
            }

        }
    }

    private boolean isBlank(String str) {
        return str == null || str.isEmpty() || str.trim().isEmpty();
    }

    /**
     * After this, getLicenseCode falls back to "UNSET" whenever the server cannot be read.
     */
    public void clearLicenseCode() throws IOException {
        this.settings.values.put("licensecode", "");
        this.saveProperties((Properties)null);
    }

    public String getProperty(String key) {
        return this.settings.values.getProperty(key);
    }

    /**
     * Fields from props are merged in first. ComputerID is stamped only when the server sessions
     * exist, and any error reading it is swallowed so the file is still written.
     */
    public void saveProperties(Properties props) throws IOException {
        if(props != null) {
            this.settings.importUserFields(props);
        }

        try {
            if(this.server != null && this.server.isInitialized() && this.server.getComputerId() != null) {
                this.settings.values.setProperty("ComputerID", this.server.getComputerId());
            }
        } catch (NALPError ex) {
            ;
        } catch (Exception ex) {
            ;
        }

        File licenseFile = new File(this.licenseDir, licenseFileName);
        LoggerWrapper.info("Saving license properties to " + licenseFile.getAbsolutePath());
        this.settings.save(licenseFile.getAbsoluteFile());
    }

    public File getLicenseFile() {
        return new File(this.licenseDir, licenseFileName);
    }

    /**
     * A missing file, or a directory at that path, leaves the settings unchanged.
     */
    public void loadProperties() throws IOException {
        File licenseFile = this.getLicenseFile();
        if(licenseFile.exists() && !licenseFile.isDirectory()) {
            LoggerWrapper.info("Loading license properties from " + licenseFile.getAbsolutePath());
            this.settings.load(licenseFile);
        }

    }

    /**
     * Re-reads the properties from disk on every call so the latest saved values are sent, then
     * serialises them as a single-line XML element named clientinfo.
     */
    private String readClientInfo() throws IOException {
        this.loadProperties();
        String clientInfo = toXml(this.settings.toMap(), "clientinfo").toString();
        clientInfo = clientInfo.replace("\r\n", "");
        return clientInfo;
    }

    /**
     * Loops until it can return a status. throwWhenCantDetermineStatus turns failures into
     * exceptions instead of returned codes or a JVM exit. shouldPrompt allows the headless or
     * dialog handling; without it, a connection failure is rethrown.
     */
    public int refreshLicense(boolean throwWhenCantDetermineStatus, boolean shouldPrompt) {
        String clientInfo = "";

        try {
            clientInfo = this.readClientInfo();
        } catch (IOException ex) {
            LoggerWrapper.catching(ex);
        }

        while(true) {
            try {
                this.server.testConnection();
            } catch (NALPError connectionError) {
                LoggerWrapper.info("Incrementing refreshAttempts ... " + this.refreshAttempts);
                ++this.refreshAttempts;
                // Failed tests are tolerated while the last status is positive. refreshAttempts
                // goes 1, 2, …, and the current status is returned until the 72nd consecutive
                // failure, when the code falls through to prompting or throwing. With hourly ticks
                // alone that gives 71 tolerated failures.
                if(this.refreshAttempts < 72 && this.status > 0) {
                    LoggerWrapper.info("Returning current status ... " + this.status);
                    return this.status;
                }

                if(!shouldPrompt) {
                    throw connectionError;
                }

                LoggerWrapper.info("It\'s mandatory to connect to license server. In headless mode: " + (c.a || GraphicsEnvironment.isHeadless()));
                // With no display (c.a set or a headless environment) no dialog is shown. The
                // method throws a RuntimeException when throwOnFailure is set; otherwise it
                // returns an undetermined status.
                if(c.a || GraphicsEnvironment.isHeadless()) {
                    String extraMessage = this.getErrorMessage() + "\nYou need to be online to activate or refresh your license. \nPlease connect immediately or define proxy settings, e.g. -Dhttp.proxyHost, etc.";
                    if(this.throwOnFailure) {
                        throw new RuntimeException(extraMessage);
                    }

                    LoggerWrapper.info(extraMessage);
                    this.status = ProductStatus.PRODUNDETERMINED.getCode();
                    return this.status;
                }

                String proxyMessage = null;
                String proxyHost = this.settings.values.getProperty("http.proxyHost");
                String proxyPort = this.settings.values.getProperty("http.proxyPort");
                // The current proxy host, and the port if set, are shown in the dialog so the user
                // can see what was tried.
                if(proxyHost != null && !proxyHost.trim().equals("")) {
                    StringBuffer msg = new StringBuffer();
                    msg.append("Proxy host currently set to ").append(proxyHost).append(". \n");
                    if(proxyPort != null && !proxyPort.trim().equals("")) {
                        msg.append("Proxy port currently set to ").append(proxyPort).append(". \n");
                    }

                    proxyMessage = msg.toString();
                }

                // Option indices: 0 = exit, 1 = offline activation, 2 = proxy settings, 3 = try again
                int action = JOptionPane.showOptionDialog(null, "Please connect again or define proxy settings to continue. \n" + (proxyMessage != null?proxyMessage:"") + "Alternatively email support to request an offline activation.", this.appTitle, 2, 3, null, new String[]{"Exit", "Offline activation", "Proxy settings", "Try again"}, "Try again");
                // Loops back to testConnection; clientInfo is not re-read.
                if(action == 3) {
                    continue;
                }

                // The proxy form needs OK (0) with a non-blank host and port. Then the values are
                // saved, the library is reopened with them, and the loop retests. A missing host
                // or port shows an error; both that and Cancel return to the option dialog.
                if(action == 2) {
                    JPanel panel = new JPanel();
                    panel.setLayout(new GridLayout(0, 2));
                    panel.add(new JLabel("Proxy host:"));
                    JTextField proxyHostField = new JTextField(this.settings.get("http.proxyHost"), 15);
                    panel.add(proxyHostField);
                    panel.add(new JLabel("Proxy port:"));
                    JTextField proxyPortField = new JTextField(this.settings.get("http.proxyPort"), 15);
                    panel.add(proxyPortField);
                    panel.add(new JLabel("Username:"));
                    JTextField proxyUser = new JTextField(this.settings.get("http.proxyUser"), 15);
                    panel.add(proxyUser);
                    panel.add(new JLabel("Password:"));
                    JPasswordField proxyPassword = new JPasswordField(this.settings.get("http.proxyPassword"), 15);
                    panel.add(proxyPassword);
                    int choice = JOptionPane.showConfirmDialog(null, panel, this.appTitle, 2, -1, null);
                    if(choice == 0) {
                        boolean valid = proxyHostField.getText() != null && !proxyHostField.getText().trim().equals("") && proxyPortField.getText() != null && !proxyPortField.getText().trim().equals("");
                        if(valid) {
                            this.settings.values.put("http.proxyHost", proxyHostField.getText());
                            this.settings.values.put("http.proxyPort", proxyPortField.getText());
                            this.settings.values.put("http.proxyUser", proxyUser.getText());
                            this.settings.values.put("http.proxyPassword", new String(proxyPassword.getPassword()));

                            try {
                                this.saveProperties((Properties)null);
                            } catch (Exception ex) {
                                LoggerWrapper.catching(ex);
                            }

                            this.server.closeLibrary();
                            this.loadLibrary(this.locateLibrary().getAbsolutePath(), NalpServerFacade.sessionId, true);
                            continue;
                        }

                        JOptionPane.showMessageDialog(null, "Sorry, you must at least enter a proxy host and port!", "Proxy failed", 0);
                    }
                    continue;
                }

                // Offline activation returns an undetermined code without changing the status
                // field.
                if(action == 1) {
                    return ProductStatus.PRODUNDETERMINED.getCode();
                }

                // Reached for Exit (0) or when the dialog is closed (-1). With the flag set, the
                // connection error is thrown; otherwise the JVM exits, so the continue below is
                // never reached.
                LoggerWrapper.info(this.getErrorMessage());
                LoggerWrapper.info("You need to be online to activate or refresh your license. \nPlease connect immediately or define proxy settings, e.g. -Dhttp.proxyHost, etc.");
                if(throwWhenCantDetermineStatus) {
                    throw connectionError;
                }

                LoggerWrapper.warn("Exiting (1) with value 1");
                System.exit(1);
                continue;
            }

            // With client info present, an Error thrown by getLicense becomes
            // LICENSE_DOESNT_VERIFY unless the flag asks for it to be rethrown. With blank client
            // info, an empty string is sent and nothing is caught.
            if(!this.isBlank(clientInfo)) {
                try {
                    this.status = this.server.getLicense(this.settings.getLicenseCode(), clientInfo);
                } catch (Error ex) {
                    if(throwWhenCantDetermineStatus) {
                        throw ex;
                    }

                    this.status = ProductStatus.PROD_LICENSE_DOESNT_VERIFY.getCode();
                    return this.status;
                }
            } else {
                this.status = this.server.getLicense(this.settings.getLicenseCode(), "");
            }

            // The code returned by getLicense is replaced by a fresh status read.
            this.status = this.server.getLicenseStatus();
            if(throwWhenCantDetermineStatus && this.status <= 0) {
                throw new NALPError(this.status, ProductStatus.fromCode(this.status).toString());
            }

            LoggerWrapper.info("Resetting refreshAttempts ...");
            // A successful fetch restarts the tolerance count used above.
            this.refreshAttempts = 0;
            return this.status;
        }
    }

    /**
     * Non-interactive loads pass empty proxy strings. Interactive loads pass the saved host, and
     * pass port, user and password only when that host is non-empty. licenseDir doubles as the
     * client cache directory.
     */
    private int loadLibrary(String libPath, int sessId, boolean interactive) {
        int retCode = 0;
        int eoLevel = 4;
        int cert = 0;
        int serverTO = 300;
        int clntExpires = 35;
        int getTries = 25;
        int getDelay = 25;
        Boolean verifySSL = Boolean.valueOf(true);
        Boolean clntCache = Boolean.valueOf(true);
        String cacheDir = this.licenseDir.getAbsolutePath();
        String tmpProxyHost = interactive?this.settings.get("http.proxyHost"):"";
        String tmpProxyPort = interactive && !tmpProxyHost.equals("")?this.settings.get("http.proxyPort"):"";
        String tmpProxyUser = interactive && !tmpProxyHost.equals("")?this.settings.get("http.proxyUser"):"";
        String tmpProxyPassword = interactive && !tmpProxyHost.equals("")?this.settings.get("http.proxyPassword"):"";
        LoggerWrapper.info("Loading: " + libPath + "; withProxySettings=" + !tmpProxyHost.equals(""));

        this.server.openLibrary(libPath, verifySSL.booleanValue(), clntCache.booleanValue(), eoLevel, cacheDir, serverTO, clntExpires,
                getTries, getDelay, cert, tmpProxyHost, tmpProxyPort, tmpProxyUser, tmpProxyPassword, sessId);

        try {
            // Waits one second after opening before creating the sessions; an interruption is only
            // logged.
            Thread.sleep(1000L);
        } catch (InterruptedException ex) {
            LoggerWrapper.info("Error! :(");
        }

        if(retCode < 0) {
            throw new NALPError(retCode, this.server.getNalpErrorMsg(retCode));
        } else {
            // Creates the NSA and NSL sessions; every license and app call below, validateLibrary
            // included, needs them.
            this.server.initServices();
            // A return value of 0 marks the library as valid; any other value is logged and leaves
            // libraryValid unchanged.
            retCode = this.server.validateLibrary(this.validationKeyA, this.validationKeyB);
            if(retCode != 0) {
                LoggerWrapper.info("Invalid or corrupt library\n");
            } else {
                this.libraryValid = true;
            }

            // Privacy is switched off only where canUseServer is true.
            if(this.server.canUseServer()) {
                this.licenseMode = SwitchState.OFF.getCode();
                this.server.setPrivacy(this.licenseMode);
            }

            return retCode;
        }
    }

    /**
     * Sends the user name, app settings and status description only when canUseServer is true;
     * errors are only logged.
     */
    public void reportAppInfo() {
        try {
            if(this.server.canUseServer()) {
                this.server.sendSysInfo(System.getProperty("user.name"), this.settings.get("app-language"), this.settings.get("app-version"), this.settings.get("app-primary"), this.settings.get("app-build"), ProductStatus.getDescription(this.status), this.settings.get("app-key"));
            }
        } catch (NALPError ex) {
            LoggerWrapper.catching(ex);
        }

    }

    /**
     * The result of getFeatureStatus is ignored, so the feature counts as enabled unless that call
     * throws a NALPError. When the server is usable, a start and stop pair records one use. Errors
     * go to stderr and yield false.
     */
    public boolean checkFeature(String feature) {
        try {
            this.server.getFeatureStatus(feature);
            if(this.server.canUseServer()) {
                this.server.startFeature(System.getProperty("user.name"), feature, feature, this.stopCounter);
                this.server.stopFeature(System.getProperty("user.name"), feature, feature, this.stopCounter);
            }

            return true;
        } catch (NALPError ex) {
            System.err.println(ex.getErrorMessage());
            return false;
        }
    }

    /**
     * Order: stop the timer, read the status, return a concurrent license, then record app stop
     * and close the library.
     */
    public void shutdown() {
        if(this.refreshTimer != null) {
            this.refreshTimer.stop();
        }

        try {
            this.status = this.server.getLicenseStatus();
            // Status 1 sets shouldReturnLicense, which makes the concurrent return below skip the
            // server call.
            if(this.status == 1) {
                this.shouldReturnLicense = true;
            } else {
                this.shouldReturnLicense = false;
            }
        } catch (NALPError ex) {
            logError("NALPServer.ExitApplication failed", ex);
            if(!c.a && !GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, this.getErrorMessage());
            }
        }

        // returnLicense(true) calls the server only when shouldReturnLicense is false, and never
        // clears the saved code, because returnedFromAPI is true.
        if(this.status == ProductStatus.PROD_CONCURRENT.getCode()) {
            if(this.settings.getLicenseCode() == "" && !c.a && !GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, "Licensecode is required to return the license");
            }

            try {
                this.returnLicense(true);
            } catch (NALPError ex) {
                logError("NALPServer.ExitApplication failed", ex);
                if(!c.a && !GraphicsEnvironment.isHeadless()) {
                    JOptionPane.showMessageDialog(null, this.getErrorMessage());
                }
            }
        }

        if(this.libraryValid) {
            try {
                // The cache is sent and the app stop recorded only for a positive status on a
                // usable server with a feature name; the library is closed in every valid case.
                if(this.status > 0 && this.server.canUseServer() && this.featureName != null) {
                    this.server.sendCache(System.getProperty("user.name"));
                    this.server.stopApp(System.getProperty("user.name"), this.featureName, this.startCounter);
                }

                this.server.closeLibrary();
            } catch (NALPError ex) {
                logError("NALPServer.ExitApplication failed", ex);
                if(!c.a && !GraphicsEnvironment.isHeadless()) {
                    JOptionPane.showMessageDialog(null, this.getErrorMessage());
                }
            }
        }

    }

    /**
     * Created at field initialisation, so it exists before startup passes it to the timer.
     */
    ActionListener tickListener = new TickListener(this);

    /**
     * Runs on the Swing event thread at each tick. A BTCOUNTER status is sent to the error path.
     * The refresh throws instead of exiting, and a failed feature check also throws. On any
     * NALPError the status becomes undetermined; with a display the message is shown and the JVM
     * exits, while headless runs only log it and keep ticking.
     */
    final void onTick() {
        try {
            LoggerWrapper.info("License server tick at " + DateFormat.getInstance().format(Long.valueOf(System.currentTimeMillis())));
            this.status = this.server.getLicenseStatus();
            if(this.status == ProductStatus.PROD_BTCOUNTER.getCode()) {
                throw new NALPError(this.status, ProductStatus.fromCode(this.status).toString());
            } else {
                this.status = this.refreshLicense(true, true);
                if(this.featureName != null && !this.checkFeature(this.featureName)) {
                    throw new NALPError(this.status, "Sorry, the application has been disabled!");
                } else {
                    LoggerWrapper.info("License server tick completed at " + DateFormat.getInstance().format(Long.valueOf(System.currentTimeMillis())));
                }
            }
        } catch (NALPError ex) {
            LoggerWrapper.info("License server tick error: " + ex.getErrorMessage());
            this.status = ProductStatus.PRODUNDETERMINED.getCode();
            if(!c.a && !GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, this.getErrorMessage());
                LoggerWrapper.warn("Exiting (2) with value 1");
                System.exit(1);
            }
        }

    }

    public String getErrorMessage() {
        return this.buildErrorMessage(false);
    }

    /**
     * The reason depends on the sign of the status. A negative status gets its description and
     * zero gets the offline text. A positive status checks the feature: when it is enabled or
     * unnamed, the refresh text is used; otherwise the missing-feature text. With
     * includeHTMLBreaks true, "<br><br>" separates the reason, CID and license code sentences.
     */
    public String buildErrorMessage(boolean includeHTMLBreaks) {
        try {
            String reason = "";
            if(this.status < 0) {
                reason = ProductStatus.getDescription(this.status);
            } else if(this.status > 0) {
                // checkFeature also records a feature start and stop when the server is usable.
                if(this.featureName == null || this.checkFeature(this.featureName)) {
                    reason = "Your Structure101 license status cannot be refreshed online after several attempts";
                } else {
                    String msg = this.licenseRole;
                    // The role "controller" is shown to the user as "developer".
                    if(msg.equals("controller")) {
                        msg = "developer";
                    }

                    msg = msg + " for " + this.productName;
                    reason = "The required feature \"" + msg + "\" is currently not enabled for your license code";
                }
            } else {
                reason = "Your Structure101 license status cannot be determined. You are most likely offline or behind a firewall. Please configure your firewall correctly or contact us to request an offline activation";
            }

            StringBuffer buff = new StringBuffer();
            buff.append(reason + ". ");
            if(includeHTMLBreaks) {
                buff.append("<br><br>");
            }

            if(this.server != null && this.server.isInitialized()) {
                buff.append("Your computer id (CID) is " + this.server.getComputerId() + ". ");
            } else {
                buff.append("Your computer id (CID) cannot be determined. ");
            }

            if(includeHTMLBreaks) {
                buff.append("<br><br>");
            }

            if(this.server != null && this.server.isInitialized()) {
                buff.append("Your Structure101 license code (LID) is " + this.getLicenseCode() + ". ");
            } else {
                buff.append("Your Structure101 license code (LID) cannot be determined. ");
            }

            return buff.toString();
        } catch (NALPError ex) {
            logError("Sorry, there was a problem generating the license error message.", ex);
            return "Sorry, there was a problem generating the license error message. See log.";
        }
    }

    /**
     * A trial status gives "IN TRIAL". On a NALPError it falls back to the saved licensecode, or
     * "UNSET" when that is blank.
     */
    public String getLicenseCode() {
        try {
            return this.server.getLicenseStatus() == ProductStatus.PROD_INTRIAL.getCode()?"IN TRIAL":this.server.getLicenseCode();
        } catch (NALPError ex) {
            logError("Sorry, there was a problem accessing the license status or code.", ex);
            String licenseCode = this.settings.get("licensecode");
            return licenseCode != null && !licenseCode.trim().equals("")?this.settings.get("licensecode"):"UNSET";
        }
    }

    /**
     * Each map entry becomes a child element named by its key, holding its value as text. For
     * example {a=1} with root clientinfo gives "<clientinfo><a>1</a></clientinfo>" with no
     * declaration, and children follow HashMap iteration order. Any failure, such as a key that is
     * not a valid XML name, shows a dialog and returns "".
     */
    public static String toXml(HashMap<String, String> msg, String root) {
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        String xmlString = "";

        try {
            DocumentBuilder builder = dbfac.newDocumentBuilder();
            Document document = builder.newDocument();
            Element rootElement = document.createElementNS("", root);
            document.appendChild(rootElement);
            Iterator it = msg.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                Element element = document.createElement((String)pair.getKey());
                element.appendChild(document.createTextNode((String)pair.getValue()));
                rootElement.appendChild(element);
                // Entries are removed as they are written, so the map passed in is empty
                // afterwards.
                it.remove();
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("omit-xml-declaration", "yes");
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(document);
            transformer.transform(source, result);
            // Line breaks are stripped so the result is one line.
            xmlString = xmlString + sw.getBuffer().toString().replaceAll("\n|\r", "");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }

        return xmlString;
    }

    /**
     * A blank code only shows a dialog. The server return happens when called outside the API
     * path, or when shouldReturnLicense is false; a failure shows the error message. The saved
     * code is cleared only when returnedFromAPI is false.
     */
    private void returnLicense(boolean returnedFromAPI) {
        String lc = this.settings.getLicenseCode();
        if(lc.length() == 0) {
            JOptionPane.showMessageDialog(null, "License code is required to return the license");
        } else {
            if(!returnedFromAPI || !this.shouldReturnLicense) {
                try {
                    this.server.returnLicenseCode(lc);
                    LoggerWrapper.info("License returned exiting application");
                } catch (NALPError ex) {
                    JOptionPane.showMessageDialog(null, this.getErrorMessage());
                }
            }

            try {
                if(!returnedFromAPI) {
                    this.clearLicenseCode();
                }
            } catch (IOException ex) {
                LoggerWrapper.catching(ex);
                JOptionPane.showMessageDialog(null, ex.getMessage());
            }

        }
    }
}

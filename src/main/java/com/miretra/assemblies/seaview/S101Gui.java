/*
 * Starts the desktop client. The constructor sets up look and feel, fonts and resources, moves
 * option files from their older names, and checks the license. It then loads the ini options and
 * the application XML configuration for the current mode, and builds the main window. Window
 * building tries the tabbed layout first and falls back to the perspective layout. The resulting
 * controller is used by both the optional back-door menu and the background startup tasks. Every
 * fatal licensing or configuration failure ends the process with exit status 1, and main only
 * queues a launcher on the Swing event thread.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.LicensePrompt;
import com.miretra.util.Constants;
import com.miretra.util.Resources;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.CopyFile;
import com.miretra.widgets.BackgroundRunner;
import com.miretra.widgets.WidgetUtils;
import com.miretra.widgets.colors.ColorScheme;
import com.miretra.widgets.icons.ImageIconProvider;
import com.miretra.widgets.application.FilePickerFactory;

import java.awt.Insets;
import java.io.File;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.jdom2.Document;

/**
 * Launcher for the desktop client.
 */
public class S101Gui extends ApplicationBase
{

	/**
	 * Arguments the instance was started with; the superclass and look-and-feel setup read them
	 * before this field is assigned.
	 */
	final ArgList argList;
	/**
	 * True when the "backdoor" option was given; it only decides whether the extra menu is added
	 * at the end of the constructor.
	 */
	private final boolean backdoor;

	/**
	 * Default constructor
	 * (the "backdoor" option adds an extra menu with internal tools)
	 * @param argList
	 * @throws Exception
	 */
	public S101Gui(ArgList argList) throws Exception
	{

		super(argList);

		WidgetUtils.configureLookAndFeel(argList);

		WidgetUtils.registerFonts();

		WidgetUtils.registerResources();

		this.argList = argList;
		this.backdoor = argList.hasOption("backdoor");

		String iniFilename = getIniFilename();

		// migrate the old ini file name
		migrateLogFile(Branding.getBrand().getINIFilePrefix() + "_v3." + languagePack.getLanguageId() + ".ini", iniFilename, optionsDir);
		// migrate the old xml file name
		migrateLogFile(Branding.getBrand().getINIFilePrefix() + "_v3." + languagePack.getLanguageId() + ".xml", getLogFilename(), optionsDir);

		// Runs after both migrations, so it is given the current ini and log names rather than the
		// older ones.
		preStartHook(optionsDir, iniFilename, getLogFilename());

		// A brand without trial-guide resources needs a full license. The user gets one prompt,
		// licensing is re-initialised and refreshed so a new entry is seen, and a second failed
		// check shows the dialog again with its final flag set and exits with status 1.
		if (Branding.getBrand().getTrialGuideResources() == null)
        {
            if (!licenseSpace.isLicensed(getLicenseName()))
            {
                new LicensePrompt(this, languagePack).showLicenseDialog(licenseSpace, getLicenseName(), false);
                initLicensing(licenseSpace.isVerbose());
                licenseSpace.refresh();
                if (!licenseSpace.isLicensed(getLicenseName())) { //if still not licenced then bail
                    new LicensePrompt(this, languagePack).showLicenseDialog(licenseSpace, getLicenseName(), true);
                    System.exit(1); //bail
                }
            }
        } else if (!licenseSpace.isValid(getLicenseName())
			&& !licenseSpace.isValid(getLicenseName()))
		{
			// neither a valid trial nor a valid license
			if (!licenseSpace.isRegistered())
			{
				// Unregistered and not valid: only the trial-expired notice is shown, then the
				// process exits with status 1.
				new LicensePrompt(this, languagePack).showTrialExpired(licenseSpace, getLicenseName(), true);
				System.exit(1); //bail
			}
			else
			{
				// Registered but not valid: the same prompt, re-initialise, refresh and recheck
				// sequence as the license-only branch above.
				new LicensePrompt(this, languagePack).showLicenseDialog(licenseSpace, getLicenseName(), false);
				initLicensing(licenseSpace.isVerbose());
				licenseSpace.refresh();

				if (!licenseSpace.isValid(getLicenseName())
					&& !licenseSpace.isValid(getLicenseName()))
				{ //if still not licensed then bail
					new LicensePrompt(this, languagePack).showLicenseDialog(licenseSpace, getLicenseName(), true);
					System.exit(1); //bail
				}
			}
		}

		// bit of pretty-making for tabs
		UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(1, 0, 0, 1));
		UIManager.getDefaults().put("TabbedPane.tabsOverlapBorder", true);
		UIManager.getDefaults().put("TabbedPane.tabAreaInsets", new Insets(4, 0, 0, 4));

		// Tooltips stay visible for ten seconds.
		ToolTipManager.sharedInstance().setDismissDelay(10000);

		// The ini is read from the options directory under the name resolved earlier, so a file
		// migrated from its old name is the one loaded.
		File localIni = new File(optionsDir, iniFilename);

		// load the ini
		com.miretra.util.properties.PropertiesFile loader = new com.miretra.util.properties.PropertiesFile(localIni);
		com.miretra.util.properties.Options props = loader.load();
		// The loaded options are shared: the file-picker section goes to the picker factory and
		// the HGXColors section to the colour scheme.
		setOptions(props);
		FilePickerFactory.getInstance().setOptions(props.getSection("file-pickers"));

		setIconProvider(new ImageIconProvider(Resources.forPath("/images/")), true);


		// Use new UI Colors
		ColorScheme.apply(props.getSection("HGXColors"));

		// read the application configuration file for the current mode
		Document doc = null;
		try
		{
			// Only the default mode tolerates a failure here: the error is shown and doc stays
			// null, while every other mode rethrows so the constructor fails.
			doc = readXmlConfig(Constants.AppFileNameGivenMode(Constants.getMode()), "application configuration data");
		}
		catch (Exception e)
		{
			if ("default".equals(Constants.getMode()))
				getDialogs().showErrorWithCause("A critical error has occurred loading the application configuration file", e);
			else
				throw e;
		}


		TabbedWindowConfig stdConfig;
		PerspectiveWindowConfig custConfig;

		// Every failing path below exits the process, so the menu and startup tasks only run with
		// a controller taken from a loaded layout.
		BrowserController controller = null;
		try
		{
			// If doc is null after the default-mode error, getRootElement throws, the perspective
			// fallback fails the same way, and the process exits after the second error dialog.
			stdConfig = new TabbedWindowConfig(doc.getRootElement(), this, false);
			stdConfig.load(null);
			controller = stdConfig.controller;
		}
		catch (SeaviewException e)
		{
			// A SeaviewException from the tabbed layout is handled as a licensing failure: the
			// final license dialog is shown and the process exits.
			new LicensePrompt(this, languagePack).showLicenseDialog(licenseSpace, getLicenseName(), true);
			System.exit(1);
		}
		catch (Exception e)
		{
			// explain java fx issue
			if (e.getMessage() != null 
				&& (e.getMessage().contains("javafx")))
			{
				HeadwayLogger.logStackTrace(e);

				// The message includes the running java.version so the user can compare it with
				// the 1.8.0 minimum that getMinimumJavaVersion returns.
				String msg = "It looks like your JRE (Java Runtime Environment) does not support JavaFX.\n"
					+ "Please ensure you are using at least Java 8 with JavaFX support.\n"
					+ "Currently using " + System.getProperty("java.version") + ".\n"
					+ "\n"
					+ "If you need assistance please contact support.";

				getDialogs().showErrorWithCause(msg, e);

				System.exit(1);
			}

			// Any other failure, including one with a null message, falls back to the perspective
			// layout built from the same root element.
			HeadwayLogger.info("Failed to load gui in  tabbed format. Trying standard format. " + e.getMessage());
			try
			{
				custConfig = new PerspectiveWindowConfig(doc.getRootElement(), this, false);
				custConfig.load(null);
				controller = custConfig.controller;
			}
			catch (Exception ee)
			{
				HeadwayLogger.logStackTrace(ee);
				getDialogs().showErrorWithCause("A critical error has occurred reading the application configuration file", ee);
				System.exit(1);
			}

		}

		// if debugging (the back door thing), then add a JMenu
		if (backdoor)
		{
			JMenu menu = new JMenu("Back door");

			// Horizontal glue added before the menu pushes it to the right-hand end of the menu
			// bar.
			controller.getApplication().getFrame().getJMenuBar().add(Box.createHorizontalGlue());

			controller.getApplication().getFrame().getJMenuBar().add(menu);

			// The dialog is created once here and the menu item only shows it again each time.
			menu.add(createMenuItem(new MemoryStatsDialog(controller)));
		}

		// run the remaining startup work in the background
		BackgroundRunner.start(new StartupTasks(this, controller), true);
	}

	/**
	 * Moves a file within the options directory by copying src to targ and then deleting src. It
	 * acts only when src exists and targ does not, so an existing file under the new name is never
	 * overwritten. A copy failure is logged and skipped.
	 */
	private void migrateLogFile(String src, String targ, File optionsDir)
	{
		File oldFile = new File(optionsDir, src);
		File newFile = new File(optionsDir, targ);

		if (oldFile.exists() && !newFile.exists())
		{
			try
			{
				new CopyFile(oldFile, newFile);
				oldFile.delete();
			}
			catch (Exception e)
			{
				HeadwayLogger.info("Could not migrate log or ini file to new filename. Skipping.");
			}
		}
	}

	@Override
	protected String getTitleKey()
	{
		// Maps the run mode to a window title: four editor modes add a suffix to the brand's app
		// name, "default" uses the bare name, and any other mode throws a RuntimeException.
		String mode = Constants.getMode();
		if ("actions".equals(mode))
		{
			return Branding.getBrand().getAppName() + " (actions editor)";
		}
		else if ("rules".equals(mode))
		{
			return Branding.getBrand().getAppName() + " (multiple diagrams editor)";
		}
		else if ("rules-physical".equals(mode))
		{
			return Branding.getBrand().getAppName() + " (physical diagram editor)";
		}
		else if ("actions-rules".equals(mode))
		{
			return Branding.getBrand().getAppName() + " (actions and diagram editor)";
		}
		else if ("default".equals(mode))
		{
			return Branding.getBrand().getAppName();
		}
		else
		{
			throw new RuntimeException("Cannot determine app name from mode: " + mode);
		}
	}

	protected boolean allowsMultipleInstances()
	{
		return false;
	}

	@Override
	protected com.miretra.widgets.application.Version getMinimumJavaVersion()
	{
		return new com.miretra.widgets.application.Version(1, 8, 0);
	}

	@Override
	protected String getLicenseName()
	{
		// The brand's name for its client feature; every license check in the constructor uses it.
		return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
	}

	@Override
	public String getLogFilename()
	{
		// Physical diagram editor mode passes ".sse" to buildLogFilename so its log name differs
		// from the other modes, which pass an empty suffix.
		if ("rules-physical".equals(Constants.getMode()))
		{
			return buildLogFilename(".sse");
		}
		else
		{
			return buildLogFilename("");
		}
	}

	@Override
	protected boolean allowsTrialLicense()
	{
		return true;
	}

	/**
	 * Called once by the constructor after the file migrations and before any license check; it
	 * does nothing here.
	 */
	@Deprecated
	protected void preStartHook(File optionsDir, String iniFilename, String logFilename)
	{
		// do nothing...
	}

	private JMenuItem createMenuItem(JDialog dlg)
	{
		// Hiding rather than disposing on close keeps the dialog alive so the same instance can be
		// shown again from the menu.
		dlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		WidgetUtils.prepareDialog(dlg);
		// The label is the dialog title plus an ellipsis, e.g. a title "X" gives "X...".
		JMenuItem item = new JMenuItem(dlg.getTitle() + "...");
		item.addActionListener(new ShowDialogListener(this, dlg));
		return item;
	}

	public static void main(String[] args)
	{
		show(args);
	}

	public static void show(String[] args)
	{
		// The launcher runs later on the Swing event dispatch thread; show itself returns at once.
		SwingUtilities.invokeLater(new LauncherThread(args));
	}
}

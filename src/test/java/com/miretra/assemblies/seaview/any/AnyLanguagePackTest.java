/*
 * Drives the Generic language pack's Swing dialogs and menus. Each test gets a fresh Application
 * with an empty licence folder, a proxy BrowserConfig and a temporary user.home, then opens a new
 * pack in it. A repository server started once for the class serves flavors from a local folder,
 * and its URL is stored as the only recent repository. Tests find buttons by text or by action
 * class and click them on the event thread. Because windows and flavor tables appear
 * asynchronously, the tests poll with await and awaitShowing. The preference keys the pages write
 * are removed before and after each test, so one run's remembered values do not leak into the
 * next.
 */
package com.miretra.assemblies.seaview.any;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.brands.Branding;
import com.miretra.Launch;
import com.miretra.assemblies.base.ProductLicenseSpace;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorLicenseException;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.BrowserConfig;
import com.miretra.stubs.repository.FlavorRepositoryServer;
import com.miretra.util.Resources;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.Preferences;
import com.miretra.widgets.actions.ActionContext;
import com.miretra.widgets.actions.MenuBuilder;
import com.miretra.widgets.application.Application;
import com.miretra.widgets.progress.TaskProgressBar;
import com.miretra.widgets.progress.TaskProgressController;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Generic language pack's flavor management and project dialogs, on the display (Xvfb), in an
 * application that checks no licence of its own and whose licence space holds no licence. The
 * flavor repository is the stand-in served on a loopback port.
 */
@Timeout(60)
class AnyLanguagePackTest {

	/**
	 * The flavor name the tests expect from the served repository and from stubs/flavors. Its
	 * install folder is this name followed by "-1.0.0".
	 */
	static final String FLAVOR = "com.miretra.stubs.javasrc";

	static {
		// Preferences persist between runs and JVMs: when this class is the first to use them, they go
		// to the build folder (the tests also clear the keys they use)
		System.getProperties().putIfAbsent("java.util.prefs.userRoot", new File("target/prefs").getAbsolutePath());
	}

	/** The preferences node the pages and the recent repositories use */
	static final java.util.prefs.Preferences PREFS = java.util.prefs.Preferences.userRoot().node("com/miretra");

	/**
	 * Started once for the class. site is its base URL; the tests also treat site + "/update" and
	 * site + "/none" as separate sites.
	 */
	static FlavorRepositoryServer server;

	static String site;

	/**
	 * A new folder for each test, set as user.home so the pack's default flavors home lands inside
	 * it.
	 */
	@TempDir
	File home;

	/**
	 * The previous user.home, which System.setProperty returns, restored after each test.
	 */
	String userHome;

	Application app;

	AnyLanguagePack pack;

	@BeforeAll
	static void serveTheStandInRepository() throws Exception {
		// Port 0 lets the system choose a free port; getUrl reports the one actually bound.
		server = FlavorRepositoryServer.start(new File("stubs/flavor-repository"), 0);
		site = server.getUrl();
	}

	@AfterAll
	static void stopServing() throws Exception {
		server.stop();
	}

	@BeforeEach
	void openThePackInAnApplication() throws Exception {
		userHome = System.setProperty("user.home", home.getPath());
		clearPreferences();
		// the stand-in is the only repository on record, so no outside address is ever contacted
		PREFS.node("recent-flavor-repositories").put("0", site);
		// An empty licence folder, so the licence space built from it below holds no licence for
		// any flavor.
		File licenses = new File(home, "licenses");
		licenses.mkdir();
		TaskProgressController tasks = new TaskProgressController();
		tasks.setProgressBar(new TaskProgressBar());
		app = new Application() {
			@Override
			public String getLogFilename() {
				return "any-test";
			}

			@Override
			public String getIniFilename() {
				return "any-test";
			}
		};
		app.setAttribute("licenses", new ProductLicenseSpace(licenses, "generic", null));
		app.setPreferences(new Preferences());
		app.setResources(Resources.forPath("/"), false);
		// The proxy answers getMenuModel with the task controller and returns null for every other
		// call, so only getMenuModel is usable on this window.
		app.setWindow((BrowserConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { BrowserConfig.class },
				(p, m, a) -> m.getName().equals("getMenuModel") ? tasks : null));
		// The frame is created on the event thread. It becomes the parent passed to newProject and
		// editProject later.
		onEdt(() -> {
			app.setFrame(new JFrame("main"));
			return null;
		});
		pack = new AnyLanguagePack();
		pack.initialize(() -> app, app);
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Restored before the windows are closed, so a failure while disposing still leaves
		// user.home as it was.
		System.setProperty("user.home", userHome);
		// Disposes every window, including dialogs a failed test left open, so awaitShowing in the
		// next test cannot return a leftover one.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		clearPreferences();
	}

	/**
	 * Removes the last-used runner, flavor, file and parameter-folder keys. It also removes the
	 * whole recent-repositories node, which node() creates first if absent, so removeNode works
	 * either way.
	 */
	static void clearPreferences() throws Exception {
		for (String key : new String[] { "last-use-runner", "last-use-flavor", "last-file", "last-" + FLAVOR + ".params.dir" })
			PREFS.remove(key);
		PREFS.node("recent-flavor-repositories").removeNode();
	}

	@Test
	void theWelcomeWizardSetsANewFlavorsHomeAndInstallsTheStandInFlavorWithoutALicence() throws Exception {
		// showStartup goes through invokeLater so this thread stays free to find and drive the
		// wizard it opens.
		assertTrue(pack.shouldShowStartup());
		SwingUtilities.invokeLater(pack::showStartup);
		WelcomeDialog wizard = awaitWindow(WelcomeDialog.class);
		// The first page's default home is the brand's file prefix plus "g/flavors" under the
		// temporary user.home. file is an ordinary file used to trigger the invalid-directory
		// message.
		File defaultHome = new File(home, Branding.getBrand().getAppFilePrefix() + "g/flavors"), file = new File(home, "a-file");
		file.createNewFile();
		// cancelling the first page asks whether to exit; declining keeps the wizard on it
		SwingUtilities.invokeLater(button(wizard, "Cancel")::doClick);
		// Exit confirmation; clicking "No" inside onEdt waits for the click to be handled before
		// the wizard is checked.
		Dialog exit = awaitDialog("Are you sure you want to exit?");
		onEdt(() -> {
			button(exit, "No").doClick();
			return null;
		});
		onEdt(() -> {
			assertTrue(wizard.isShowing() && !wizard.isCancelled());
			FlavorHomePage page = (FlavorHomePage) wizard.getCurrentPanel();
			assertEquals(defaultHome, page.picker.getSelectedFile());
			// a file is no flavors home
			page.picker.setPath(file.getPath());
			assertEquals("Please select a valid directory", page.validatePage());
			assertFalse(button(wizard, "Next >").isEnabled());
			page.picker.setPath(defaultHome.getPath());
			button(wizard, "Next >").doClick();
			return null;
		});
		// Next created the chosen folder and made it the pack's flavors home.
		assertTrue(defaultHome.isDirectory());
		assertEquals(defaultHome, pack.getFlavorDir());
		// The install page fills its table from the served site asynchronously. Until then the
		// model may be a HelpTextPanel message rather than a FlavorTableModel.
		FlavorInstallPage installPage = (FlavorInstallPage) onEdt(wizard::getCurrentPanel);
		await(() -> installPage.flavorTable.getModel() instanceof FlavorTableModel);
		onEdt(() -> {
			assertEquals(1, installPage.flavorTable.getRowCount());
			assertEquals("Java sources (stand-in)", String.valueOf(installPage.flavorTable.getValueAt(0, 1)));
			// Column 0 is the tick that selects a row for install; column 1 holds the display
			// name.
			installPage.flavorTable.setValueAt(Boolean.TRUE, 0, 0);
			button(wizard, "Finish").doClick();
			return null;
		});
		// Finish installs in the background; the pool reaching one item marks the install as done.
		await(() -> pack.getFlavorPool().itemCount() == 1);
		assertFalse(wizard.isShowing());
		Flavor flavor = pack.getFlavorPool().getItem(0);
		assertEquals(FLAVOR, flavor.getName());
		assertEquals(new File(defaultHome, FLAVOR + "-1.0.0"), flavor.getDir());
		assertTrue(new File(flavor.getDir(), "runner.xml").isFile());
		assertEquals(1, defaultHome.list().length, "the downloaded zip is removed");
		// the next run finds the home in the session options and skips the wizard
		Options options = new Options();
		pack.saveProperties(options);
		AnyLanguagePack next = new AnyLanguagePack();
		next.loadProperties(options);
		assertFalse(next.shouldShowStartup());
		assertEquals(defaultHome, next.getFlavorDir());
		// listed and installed without a licence, but a model load with it stops at its licence check
		assertThrows(FlavorLicenseException.class, flavor::checkLicense);
	}

	@Test
	void checkForUpdatesFindsNothingNewerUntilTheUpdateSiteOffersTheNextBuildAndInstallsIt() throws Exception {
		// Calling initFlavorDir on the empty folder reports nothing installed. After 1.0.0 is
		// downloaded into it, the second call picks the flavor up.
		File flavors = new File(home, "flavors");
		flavors.mkdir();
		pack.initFlavorDir(flavors);
		assertEquals("There are no flavors installed.", pack.getStatusMessage());
		// Downloads the 1.0.0 build directly through the repository API, without any dialog.
		new RepositoryLocation(site, null).openRepository().findFlavor(FLAVOR).downloadTo(flavors);
		pack.initFlavorDir(flavors);
		// an update whose zip is missing fails instead of passing as installed
		File noZip = new File(home, "no-zip");
		noZip.mkdir();
		// The second server serves only the update index, so the zip that index names is absent
		// and the download must throw.
		Files.copy(new File("stubs/flavor-repository/update/flavors.xml").toPath(), new File(noZip, "flavors.xml").toPath());
		FlavorRepositoryServer noZipServer = FlavorRepositoryServer.start(noZip, 0);
		try {
			FlavorRepository.AvailableFlavor missing = new RepositoryLocation(noZipServer.getUrl(), null).openRepository().findFlavor(FLAVOR);
			assertThrows(UncheckedIOException.class, () -> missing.downloadTo(flavors));
		} finally {
			noZipServer.stop();
		}
		// The Flavors menu holds Install at index 0 and Check for updates at index 1.
		JMenu menu = flavorMenu();
		assertEquals("Install...", menu.getItem(0).getText());
		assertEquals("Check for updates...", menu.getItem(1).getText());

		// With only the base site on record, the check finds nothing newer and shows a message
		// naming that site.
		SwingUtilities.invokeLater(menu.getItem(1)::doClick);
		awaitDialog("There are no updates available at \"" + site + "\".").dispose();

		// Adding the update site, which offers 1.0.1 as the table shows, makes the next check open
		// the install dialog with that build already ticked.
		pack.recents.add(new RepositoryLocation(site + "/update", null));
		SwingUtilities.invokeLater(menu.getItem(1)::doClick);
		FlavorInstallDialog dialog = awaitWindow(FlavorInstallDialog.class);
		FlavorInstallPage page = find(dialog, FlavorInstallPage.class).get(0);
		await(() -> page.flavorTable.getModel() instanceof FlavorTableModel);
		onEdt(() -> {
			assertEquals(1, page.flavorTable.getRowCount());
			assertEquals(Boolean.TRUE, page.flavorTable.getValueAt(0, 0), "the newer build is ticked");
			assertEquals("1.0.1", String.valueOf(page.flavorTable.getValueAt(0, 3)));
			button(dialog, "OK").doClick();
			return null;
		});
		// The pool's item reports 1.0.1 once the install ends. The old 1.0.0 folder may be removed
		// after that, so its removal is awaited separately.
		await(() -> "1.0.1".equals(String.valueOf(pack.getFlavorPool().getItem(0).getVersion())));
		assertEquals(1, pack.getFlavorPool().itemCount());
		await(() -> !new File(flavors, FLAVOR + "-1.0.0").exists());
		// the site that answered is first among the recent repositories of the next session
		RecentFlavorRepositories recents = new RecentFlavorRepositories(10);
		recents.load(new Preferences());
		assertEquals(site + "/update", recents.get(0).toString());
	}

	@Test
	void aSiteWithoutIndexOrThatDoesNotAnswerGivesItsMessage() throws Exception {
		pack.initFlavorDir(home);
		JMenu menu = flavorMenu();
		onEdt(() -> {
			menu.getItem(0).doClick();
			return null;
		});
		FlavorInstallDialog dialog = awaitWindow(FlavorInstallDialog.class);
		FlavorInstallPage page = find(dialog, FlavorInstallPage.class).get(0);
		await(() -> page.flavorTable.getModel() instanceof FlavorTableModel);
		// The dialog first loads the recorded site and lists its flavor.
		assertEquals("Java sources (stand-in)", onEdt(() -> String.valueOf(page.flavorTable.getValueAt(0, 1))));

		// The server has no index at /none, so the table model becomes a HelpTextPanel titled with
		// the missing-index message.
		enterSite(page, site + "/none");
		await(() -> ("Required index file missing at \"" + site + "/none\".").equals(message(page)));

		int port;
		// Binding port 0 on loopback yields a free port. Closing the socket at once leaves nothing
		// listening there, so the connection fails.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		String dead = "http://localhost:" + port;
		enterSite(page, dead);
		// the failure may be a proxy in the way: cancelling the proxy prompt reports it
		Dialog prompt = awaitDialog("Proxy Authentication Required");
		onEdt(() -> {
			button(prompt, "Cancel").doClick();
			return null;
		});
		// The same failure text appears both in the dialog and as the table's message.
		Dialog failed = awaitDialog("Connection failed or timedout.");
		assertTrue(Launch.text(failed).contains("Connection to \"" + dead + "\" failed or timedout."), Launch.text(failed));
		assertEquals("Connection to \"" + dead + "\" failed or timedout.", onEdt(() -> message(page)));
		// Cancelling the proxy prompt leaves no proxy host set in the system properties.
		assertNull(System.getProperty("http.proxyHost"));
	}

	@Test
	void theProxyUserAndPasswordAnswerOnlyTheProxy() throws Exception {
		// Clears any default authenticator left by earlier tests, so the first check sees none.
		Authenticator.setDefault(null);
		System.setProperty("http.proxyUser", "user");
		try {
			// With a proxy user but no password, opening a repository installs no authenticator,
			// so the proxy request below gets null.
			new RepositoryLocation(site, null).openRepository();
			assertNull(Authenticator.requestPasswordAuthentication("proxy", null, 8080, "http", "", "basic", null, RequestorType.PROXY),
					"no password, no authenticator");
			System.setProperty("http.proxyPassword", "secret");
			// Once the password is set too, opening installs an authenticator. It answers PROXY
			// requests with the user and returns null for a SERVER request to the site.
			new RepositoryLocation(site, null).openRepository();
			assertEquals("user", Authenticator.requestPasswordAuthentication("proxy", null, 8080, "http", "", "basic", null, RequestorType.PROXY).getUserName());
			assertNull(Authenticator.requestPasswordAuthentication("localhost", null, 80, "http", "", "basic", new URL(site), RequestorType.SERVER));
		} finally {
			// System properties and the default authenticator are JVM-wide, so they are cleared
			// even when an assertion fails.
			System.clearProperty("http.proxyUser");
			System.clearProperty("http.proxyPassword");
			Authenticator.setDefault(null);
		}
	}

	@Test
	void aDataFileWhoseFlavorIsNotInstalledGetsItFromTheSiteItNames() throws Exception {
		// data names the flavor, version 1.0.0 and the served site. noSite names a flavor with no
		// site, so it cannot be fetched.
		File flavors = new File(home, "flavors"), data = new File(home, "model.xml"), noSite = new File(home, "other.xml");
		flavors.mkdir();
		pack.initFlavorDir(flavors);
		Files.writeString(data.toPath(), "<data flavor=\"" + FLAVOR + "\" version=\"1.0.0\" site=\"" + site + "\"/>");
		Files.writeString(noSite.toPath(), "<data flavor=\"other\" version=\"1.0.0\"/>");
		Exception e = assertThrows(Exception.class, () -> pack.createFlavor(noSite.getPath(), new ProgressMonitor()));
		assertEquals("Flavor in \"" + noSite + "\" has no site attribute.", e.getMessage());
		// The flavor is not installed yet, so it is downloaded from the named site into the
		// flavors home as name-1.0.0.
		Flavor flavor = pack.createFlavor(data.getPath(), new ProgressMonitor());
		assertEquals(new File(flavors, FLAVOR + "-1.0.0"), flavor.getDir());
		// once installed it is not fetched again
		assertSame(flavor, pack.createFlavor(data.getPath(), new ProgressMonitor()));
	}

	@Test
	void newProjectFlagsTheEmptyRequiredFolderAndSavesAProjectThatEditProjectOpensWithTheSameValues() throws Exception {
		// stubs/flavors already holds the installed flavor, so the project dialogs offer it
		// without any download.
		pack.initFlavorDir(new File("stubs/flavors"));
		File src = new File(home, "src"), other = new File(home, "other");
		src.mkdir();
		other.mkdir();
		// The one-element array carries newProject's result back from the event thread. The test
		// awaits that result only after Finish, because newProject returns once the dialog closes.
		ProjectFile[] created = new ProjectFile[1];
		SwingUtilities.invokeLater(() -> created[0] = pack.getProjectFactory().newProject(app.getFrame(), null));
		ProjectEditDialog dialog = awaitWindow(ProjectEditDialog.class);
		onEdt(() -> {
			assertEquals("New project", dialog.getTitle());
			assertEquals(FLAVOR, ((ProjectTypePanel) dialog.getCurrentPanel()).getSelectedFlavor().getName());
			button(dialog, "Next >").doClick();
			ProjectParametersPanel p = (ProjectParametersPanel) dialog.getCurrentPanel();
			// Row 0 is the required source folder and column 1 its value. While it is empty, the
			// page reports it and Finish is disabled.
			assertEquals("Please specify a value for 'Source folder'", p.validatePage());
			assertFalse(button(dialog, "Finish").isEnabled());
			p.parameterModel.setValueAt(src, 0, 1);
			assertNull(p.validatePage());
			button(dialog, "Finish").doClick();
			return null;
		});
		await(() -> created[0] != null);
		AnyProjectSettings settings = (AnyProjectSettings) created[0].getSettings();
		assertEquals(src.getPath(), settings.getProperty("params.dir"));
		// The project is given a file in the temporary home before saving, and openFile then
		// rereads it.
		File saved = new File(home, "p.hsp");
		created[0].setFile(saved);
		created[0].save();

		ProjectFile opened = pack.getProjectFactory().openFile(saved);
		AnyProjectSettings reopened = (AnyProjectSettings) opened.getSettings();
		assertEquals(FLAVOR, reopened.getFlavor().getName());
		assertEquals(src.getPath(), reopened.getProperty("params.dir"));
		assertTrue(reopened.getBooleanProperty("use-runner"));
		// Edit project opens on the parameters, with the saved value; finishing unchanged changes nothing
		assertEquals(0, edit(opened, null));
		// Per these checks, editProject returns 0 when nothing changed and 2 after the folder
		// changed.
		assertEquals(2, edit(opened, other));
		assertEquals(other.getPath(), ((AnyProjectSettings) opened.getSettings()).getProperty("params.dir"));
	}

	/** Edit project on the file: checks the value shown, enters the new one (if any) and finishes */
	int edit(ProjectFile project, File newValue) throws Exception {
		// Read before the dialog opens, so the page's row 0 can be compared with the stored value.
		String shown = ((AnyProjectSettings) project.getSettings()).getProperty("params.dir");
		// -1 marks that editProject has not returned yet; await polls until it changes.
		int[] result = { -1 };
		SwingUtilities.invokeLater(() -> result[0] = pack.getProjectFactory().editProject(project, app.getFrame()));
		ProjectEditDialog dialog = awaitWindow(ProjectEditDialog.class);
		onEdt(() -> {
			assertEquals("Edit project", dialog.getTitle());
			ProjectParametersPanel p = (ProjectParametersPanel) dialog.getCurrentPanel();
			assertEquals(shown, p.parameterModel.getProperty(0).getText());
			if (newValue != null)
				p.parameterModel.setValueAt(newValue, 0, 1);
			button(dialog, "Finish").doClick();
			return null;
		});
		await(() -> result[0] != -1);
		return result[0];
	}

	@Test
	void copyCommandLinePutsTheRunnerCommandOnTheClipboardAndClearValuesEmptiesTheRows() throws Exception {
		pack.initFlavorDir(new File("stubs/flavors"));
		// The space in "my src" checks that the copied command quotes the folder.
		File src = new File(home, "my src");
		src.mkdir();
		ProjectFile[] created = { null };
		// returned separates a cancelled newProject, which yields null, from one still running.
		boolean[] returned = { false };
		SwingUtilities.invokeLater(() -> {
			created[0] = pack.getProjectFactory().newProject(app.getFrame(), null);
			returned[0] = true;
		});
		ProjectEditDialog dialog = awaitWindow(ProjectEditDialog.class);
		ProjectParametersPanel p = onEdt(() -> {
			button(dialog, "Next >").doClick();
			((ProjectParametersPanel) dialog.getCurrentPanel()).parameterModel.setValueAt(src, 0, 1);
			// The clipboard is emptied first, so waiting for non-empty content waits for this copy
			// and not an older value.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
			return (ProjectParametersPanel) dialog.getCurrentPanel();
		});
		// The copy button is found by its Action class, not by its text.
		SwingUtilities.invokeLater(action(p, CopyCommandLineAction.class)::doClick);
		await(() -> clipboard().length() > 0);
		String command = clipboard();
		// The command contains the runner script with -out and the folder in quotes because of its
		// space.
		assertTrue(command.contains(" JavaSourceRunner.java -out "), command);
		assertTrue(command.contains(" \"" + src + "\""), command);
		onEdt(() -> {
			// Clearing empties row 0, which makes the page invalid again and disables Copy command
			// line.
			action(p, ClearValuesAction.class).doClick();
			assertNull(p.parameterModel.getProperty(0).getValue());
			assertEquals("Please specify a value for 'Source folder'", p.validatePage());
			assertFalse(action(p, CopyCommandLineAction.class).isEnabled());
			button(dialog, "Finish").doClick();
			assertTrue(dialog.isShowing(), "the emptied required row stops Finish");
			button(dialog, "Cancel").doClick();
			return null;
		});
		await(() -> returned[0]);
		assertNull(created[0], "a cancelled New project makes none");
	}

	@Test
	void theLicensedFlavorsPanelSaysTheUnlicensedFlavorHasNoLicence() throws Exception {
		File flavors = new File("stubs/flavors");
		// With stubs/flavors as home, the progress panel gets one entry for the installed flavor,
		// added asynchronously.
		pack.initFlavorDir(flavors);
		Container panel = pack.getProgressPanel();
		await(() -> panel.getComponentCount() == 1);
		// The entry's text holds the name, id, version, expired-licence message, an empty
		// licence-file value and the install folder.
		String text = onEdt(() -> Launch.text(panel));
		assertTrue(text.contains("Java sources (stand-in) " + FLAVOR + " 1.0.0 Sorry license is expired License file: "
				+ "Install dir: " + new File(flavors, FLAVOR + "-1.0.0")), text);
	}

	static String clipboard() throws Exception {
		// Reads the clipboard as a string; content without a string form throws
		// UnsupportedFlavorException.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	JMenu flavorMenu() throws Exception {
		// Builds a throwaway menu bar on the event thread and returns the first menu the factory
		// adds to it.
		return onEdt(() -> {
			JMenuBar bar = new JMenuBar();
			pack.getProjectFactory().addFlavorMenu(bar, new MenuBuilder(), new ActionContext());
			assertEquals("Flavors", bar.getMenu(0).getText());
			return bar.getMenu(0);
		});
	}

	static void enterSite(FlavorInstallPage page, String url) throws Exception {
		onEdt(() -> {
			// A site is entered by selecting it in the page's first combo box; callers then await
			// the page's message for that site.
			find(page, JComboBox.class).get(0).setSelectedItem(url);
			return null;
		});
	}

	/** The message the flavor table shows instead of flavors */
	static String message(FlavorInstallPage page) {
		// null whenever the table model is not a HelpTextPanel, for example while flavors are
		// listed.
		return page.flavorTable.getModel() instanceof HelpTextPanel ? ((HelpTextPanel) page.flavorTable.getModel()).getTitle() : null;
	}

	/**
	 * Runs c on the event thread and returns its result. A checked exception is wrapped in
	 * RuntimeException, which invokeAndWait then reports to the caller as
	 * InvocationTargetException.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Unchecked cast; the caller's T decides the type.
		return (T) r[0];
	}

	/** Waits (up to 10 s) until the condition holds, checked on the event thread */
	static void await(Callable<Boolean> c) throws Exception {
		// 200 tries 50 ms apart. The final check outside the loop turns a timeout into a failed
		// assertion instead of a silent return.
		for (int i = 0; i < 200 && !onEdt(c); i++)
			Thread.sleep(50);
		assertTrue(onEdt(c));
	}

	static <T extends Window> T awaitWindow(Class<T> type) throws Exception {
		return awaitShowing(type, w -> true);
	}

	/** Waits for a dialog showing the text in its title or content */
	static Dialog awaitDialog(String text) throws Exception {
		// Title and content are joined with a space, so the text may appear in either one.
		return awaitShowing(Dialog.class, d -> (d.getTitle() + " " + Launch.text(d)).contains(text));
	}

	static <T extends Window> T awaitShowing(Class<T> type, Predicate<T> which) throws Exception {
		// Each round checks every window on the event thread and takes the first showing one of
		// the type that passes the filter. It gives up after 200 rounds 50 ms apart.
		for (int i = 0; i < 200; i++) {
			T found = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w)))
						return type.cast(w);
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(50);
		}
		throw new AssertionError("No " + type.getSimpleName() + " showing");
	}

	/**
	 * Searches the whole component tree depth first. A match that is itself a Container is still
	 * searched, so nested matches follow their parent.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component x : c.getComponents()) {
			if (type.isInstance(x))
				found.add(type.cast(x));
			if (x instanceof Container)
				found.addAll(find((Container) x, type));
		}
		return found;
	}

	static AbstractButton button(Container c, String text) {
		// The first button in tree order whose text is exactly this; orElseThrow throws
		// NoSuchElementException if none exists.
		return find(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	static AbstractButton action(Container c, Class<?> type) {
		// Matches a button whose Action is an instance of type, so a subclass action matches too.
		return find(c, AbstractButton.class).stream().filter(b -> type.isInstance(b.getAction())).findFirst().orElseThrow();
	}
}

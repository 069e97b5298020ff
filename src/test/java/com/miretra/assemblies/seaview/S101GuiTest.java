/*
 * Tests the desktop client. Most tests build its main window in-process through Client, an
 * ApplicationBase with no licence name, so no licence is checked. The licence prompt, the trial
 * guide and window closing run in child JVMs through Launch instead. Client builds either a
 * TabbedConfig or a WindowConfig from an app configuration element. SampleProject supplies a fixed
 * three-class model without reading any files. All Swing work goes through onEdt, and asynchronous
 * results are polled with await and awaitDialog. Before each test user.home points at the
 * temporary directory; after each test it is restored and every open window is disposed.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.brands.Branding;
import com.miretra.Launch;
import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.plugin.wscommon.ProjectSavedNotifier;
import com.miretra.flavor.runner.DataRunner;
import com.miretra.flavor.runner.FlavorNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.xb.XBModel;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorScanner;
import com.miretra.runner.ItemNode;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.BrowserConfig;
import com.miretra.seaview.browser.BrowserContainer;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.HelpBrowser;
import com.miretra.seaview.browser.windowlets.AboutLicense;
import com.miretra.seaview.browser.windowlets.ModelViewWindowlet;
import com.miretra.util.Constants;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.PropertiesFile;
import com.miretra.util.transform.Transformation;
import com.miretra.util.xml.config.XmlConfig;
import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.perspective.PerspectiveModel;
import com.miretra.widgets.progress.TaskProgressBar;
import com.miretra.widgets.progress.TaskProgressController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The desktop client. Unlicensed, it stops at its licence prompt (child JVM, on the display); the
 * rest is tried just behind the check: an application without a licence name (so none is checked)
 * whose main window is built from conf/app-&lt;mode&gt;.xml as S101Gui builds it after its check.
 */
class S101GuiTest {

	/**
	 * Dividing a long by this float gives a float. The memory-stats assertion compares the table's
	 * cells with such floats through List.equals, so the cells must hold Float values computed the
	 * same way.
	 */
	static final float MB = 1024f * 1024f;

	/**
	 * Serves as user.home during each test and is handed to Launch for the child runs.
	 * ClosedClient reads options.ini by a relative path, and the options file it rewrites is read
	 * back from here.
	 */
	@TempDir
	File home;

	/**
	 * The previous user.home, as returned by setProperty, so disposeWindows can put it back.
	 */
	String userHome;

	/**
	 * The in-process client of the current test, assigned from the event thread through onEdt.
	 */
	Client client;

	/** The client behind its licence check, with its window as TabbedWindowConfig makes it */
	static class Client extends ApplicationBase implements BrowserConfig {
		/**
		 * A single instance per client, handed out by getMenuModel.
		 */
		final TaskProgressController tasks = new TaskProgressController();
		/**
		 * Replaced on every call to open, so after a reopen only the newest controller is wired to
		 * the window.
		 */
		BrowserController controller;
		/**
		 * Set only when open is called with tabs true. findItem and selectItem iterate over its
		 * tab entries, so they fail with a NullPointerException while it is null.
		 */
		TabbedConfig tabbed;
		/**
		 * Set only when open is called with tabs false, that is, for the perspective layout.
		 */
		WindowConfig single;

		/**
		 * The only argument given is the mode, in the same form a command line would pass it.
		 */
		Client(String mode) {
			super(new ArgList(new String[] { "-mode=" + mode }));
		}

		/** The window from the mode's configuration file, as the tabbed layout */
		Client open() {
			// The file name comes from Constants.AppFileNameGivenMode for Constants.getMode(), not
			// directly from the constructor's mode. eachModeOpensTheMainWindowWithItsTabsAndMenus
			// checks that the tabs built this way match conf/app-<mode>.xml for each mode passed
			// in.
			return open(readXmlConfig(Constants.AppFileNameGivenMode(Constants.getMode()), "app").getRootElement(), true);
		}

		/** The window from the element, as the tabbed layout or as the perspective layout */
		Client open(Element root, boolean tabs) {
			// The controller has to exist before the XmlConfig below is created, because that
			// config's instance initializer passes it to initialize.
			controller = new BrowserController(this, this, false, new ProjectSavedNotifier());
			// The anonymous subclass's initializer calls initialize(controller) before load runs.
			// configure then builds the layout, and the callers read tabbed or single as soon as
			// open returns.
			new XmlConfig(root) {
				{
					initialize(controller);
				}

				@Override
				protected void configure(Object c) {
					// For a window with perspectives but no tab element, TabbedConfig throws
					// "Tabbed conf requires at least one tab entry.". It also refuses a tab that
					// has any child besides perspectives.
					if (tabs)
						tabbed = new TabbedConfig(getElement("window"), this, controller);
					else
						single = new WindowConfig(getElement("window"), this, controller);
				}
			}.load(null);
			return this;
		}

		/**
		 * This text becomes the title of the client's error dialog;
		 * aProjectWhoseDataFileIsGoneFailsToLoad finds that dialog by it.
		 */
		@Override
		protected String getTitleKey() {
			return "S101 test";
		}

		@Override
		protected String getLicenseName() {
			return null;
		}

		/**
		 * Tabs are searched in order, and the first tab whose perspective model knows the name
		 * wins. The method returns null when no tab has the name.
		 */
		@Override
		public PerspectiveItem findItem(String name) {
			for (TabEntry e : tabbed.tabEntries)
				if (e.perspectives.getModel().find(name) != null)
					return e.perspectives.getModel().find(name);
			return null;
		}

		/**
		 * Selection matches by identity: a tab selects the item only if its model maps the item's
		 * name to this very instance. An item with the same name from another model selects
		 * nothing.
		 */
		@Override
		public void selectItem(PerspectiveItem item) {
			for (TabEntry e : tabbed.tabEntries)
				if (e.perspectives.getModel().find(item.getName()) == item)
					e.perspectives.getModel().select(item);
		}

		@Override
		public BrowserContainer getBrowserContainer() {
			return null;
		}

		@Override
		public HelpBrowser getHelpBrowser() {
			return null;
		}

		@Override
		public TaskProgressController getMenuModel() {
			return tasks;
		}

		@Override
		public PerspectiveModel getSelectedRoot() {
			return null;
		}

		@Override
		public Class getPublisherClass() {
			return S101Publisher.class;
		}
	}

	/**
	 * Runs before each test. The about dialog is expected to report "Options file: <home>", and
	 * the licence messages in the child runs name this directory.
	 */
	@BeforeEach
	void pointUserHomeAtTheTempDir() {
		userHome = System.setProperty("user.home", home.getPath());
	}

	/**
	 * Windows are disposed on the event thread, so frames and dialogs left by one test cannot
	 * match awaitDialog or Window.getWindows in the next.
	 */
	@AfterEach
	void disposeWindows() throws Exception {
		System.setProperty("user.home", userHome);
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * The one-element array carries the result out of the lambda. A checked exception is wrapped
	 * in a RuntimeException, which invokeAndWait wraps again in an InvocationTargetException. That
	 * is why callers read the message from getCause().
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
		return (T) r[0];
	}

	/** Waits (up to 10 s) for a dialog showing the given text in its title or content */
	static Dialog awaitDialog(String text) throws Exception {
		// 200 rounds of 50 ms give the 10 s limit. The text searched is the dialog's title, a
		// space, and the text Launch.text collects from the dialog.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()
						&& (((Dialog) w).getTitle() + " " + Launch.text(w)).contains(text))
					return (Dialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog showing " + text);
	}

	/** Waits (up to 10 s) until the condition holds, checked on the event thread */
	static void await(Callable<Boolean> c) throws Exception {
		// The condition is re-evaluated on the event thread in each round. The final assertTrue
		// turns a timeout into a test failure instead of a silent return.
		for (int i = 0; i < 200 && !onEdt(c); i++)
			Thread.sleep(50);
		assertTrue(onEdt(c));
	}

	/**
	 * Walks the tree depth first, adding each parent before its children. A match that is itself a
	 * container is still searched, so nested matches are found too. Menu items only appear under a
	 * menu's popup, which is why callers pass getPopupMenu().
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

	/**
	 * Returns the first match in find's order. orElseThrow throws NoSuchElementException when no
	 * button matches.
	 */
	static <T extends AbstractButton> T button(Container c, Class<T> type, Predicate<T> which) {
		return find(c, type).stream().filter(which).findFirst().orElseThrow();
	}

	/** Three classes in two packages: p.A and p.B use each other, q.C uses p.A */
	static XBModel sampleModel() throws Exception {
		// The stub flavor is looked up by its root name under stubs/flavors, relative to the
		// working directory.
		Flavor f = new FlavorScanner(new File("stubs/flavors"), null).findRoot("com.miretra.stubs.javasrc");
		Graph g = new Graph();
		GraphNode a = item(g, f, "p.A"), b = item(g, f, "p.B"), c = item(g, f, "q.C");
		// The flavor maps the name "imports" to its dependency type id, and that id is added to
		// each edge below.
		int imports = f.getDependencyType("imports");
		// These three edges give the edge browser three rows: "p.A -> p.B", "p.B -> p.A" and "q.C
		// -> p.A".
		a.edgeTo(b).addType(imports);
		b.edgeTo(a).addType(imports);
		c.edgeTo(a).addType(imports);
		return new XBModel(g, new DataRunner(null, f, "sample", null));
	}

	/**
	 * The id doubles as the node's name, and every node gets the flavor's "class" module type. The
	 * parent is null, so each node is added directly to the graph; the model view still shows p
	 * and q as packages above the classes.
	 */
	static GraphNode item(Graph g, Flavor f, String id) {
		return g.addNode(new FlavorNode(new ItemNode(f, null, id, id, f.getModuleType("class"), null, null, null,
				"module"), (FlavorNode) null));
	}

	/** A project whose model is the sample model; counts its loads */
	static class SampleProject extends ProjectFile {
		/**
		 * Built once in the constructor, so every call to loadModel returns the same instance.
		 */
		final XBModel model;
		/**
		 * Incremented by each call to loadModel. After the open plus one reload from the module
		 * icon menu, it is expected to be 2.
		 */
		int loads;

		SampleProject(Client client) throws Exception {
			// The empty settings come from the client's language pack's project factory. Tests
			// change them later, for example by adding transformations.
			super(client.languagePack, null, client.languagePack.getProjectFactory().createEmptySettings());
			model = sampleModel();
			setName("sample");
		}

		@Override
		protected XBModel loadModel(XBModel previous, ProgressMonitor monitor) {
			loads++;
			return model;
		}
	}

	/**
	 * Selecting the overview perspective first puts its windowlet into the content pane, so find
	 * can reach it.
	 */
	ModelViewWindowlet modelView() throws Exception {
		return onEdt(() -> {
			client.selectItem(client.findItem("overview"));
			return find(client.getFrame().getContentPane(), ModelViewWindowlet.class).get(0);
		});
	}

	/**
	 * The status text is the label in the SOUTH slot of the view's BorderLayout. The casts fail if
	 * that slot holds something else.
	 */
	static String status(ModelViewWindowlet view) {
		return ((JLabel) ((BorderLayout) view.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
	}

	@Test
	void unlicensedClientShowsTheLicencePromptAndExits1() throws Exception {
		Launch run = Launch.shown(home, S101Gui.class);
		assertEquals(1, run.exitCode, run.output);
		// first run with no licence: the evaluation-expired notice, then the licence dialog
		assertTrue(run.output.contains(": Evaluation expired: Your evaluation of"), run.output);
		assertTrue(run.output.contains("License: No license file(s) in directory " + home), run.output);
	}

	/**
	 * Only the output is checked; the exit code is not asserted.
	 */
	@Test
	void anUnknownModeGivesItsError() throws Exception {
		Launch run = Launch.shown(home, S101Gui.class, "-mode=bogus");
		assertTrue(run.output.contains("Critical Error: Sorry - something major seems to have gone wrong "
				+ "java.lang.RuntimeException: Cannot determine app name from mode: bogus"), run.output);
	}

	/** Opens the trial guide from the Help menu of the client behind its check (child JVM: the guide exits) */
	public static class TrialGuideFromHelp {
		public static void main(String[] args) {
			SwingUtilities.invokeLater(() -> {
				Client client = new Client("default").open();
				// The Help menu is taken to be the last menu on the bar.
				JMenu help = client.getFrame().getJMenuBar().getMenu(client.getFrame().getJMenuBar().getMenuCount() - 1);
				button(help.getPopupMenu(), AbstractButton.class, b -> b.getText().startsWith("Trial guide")).doClick();
			});
		}
	}

	/**
	 * Opening the guide from Help ends the same way as launching S101Gui directly: exit code 1 and
	 * the no-licence-file message.
	 */
	@Test
	void theTrialGuideOfAnUnlicensedClientEndsAtTheLicenceDialog() throws Exception {
		Launch run = Launch.shown(home, TrialGuideFromHelp.class);
		assertEquals(1, run.exitCode, run.output);
		assertTrue(run.output.contains("License: No license file(s) in directory " + home), run.output);
	}

	/** The client behind its check, with its options read from options.ini as S101Gui reads them; its window is closed. */
	public static class ClosedClient {
		public static void main(String[] args) throws Exception {
			SwingUtilities.invokeAndWait(() -> {
				Client client = new Client("default");
				// "options.ini" is a relative path, so it resolves against the child's working
				// directory, where the test has just written the file.
				client.setOptions(new PropertiesFile(new File("options.ini")).load());
				client.open().getFrame().setVisible(true);
				// The frame receives a WINDOW_CLOSING event instead of being disposed, so the
				// client's own close handling runs. The parent test sees that as exit code 0 and a
				// rewritten options.ini.
				client.getFrame().dispatchEvent(new WindowEvent(client.getFrame(), WindowEvent.WINDOW_CLOSING));
			});
		}
	}

	/** Closing the window ends the program and keeps the options: the flavors home, the window's bounds, the rest as read. */
	@Test
	void closingTheWindowKeepsTheOptions() throws Exception {
		File flavors = new File(home, "flavors");
		flavors.mkdirs();
		// flavorsDir points at a directory that exists, and the parent checks it survives the
		// rewrite unchanged.
		Files.writeString(new File(home, "options.ini").toPath(), "[dont-ask-me-this-again]\nquit=true\n[g]\nflavorsDir=" + flavors + "\n");
		Launch run = Launch.shown(home, ClosedClient.class);
		assertEquals(0, run.exitCode, run.output);
		String ini = Files.readString(new File(home, "options.ini").toPath());
		// The rewritten file must keep both sections as they were read and add the frame's bounds
		// as four integers under [app-frame], such as "bounds=10,20,800,600".
		assertTrue(ini.contains("[dont-ask-me-this-again]\nquit=true\n") && ini.contains("[g]\nflavorsDir=" + flavors + "\n")
				&& ini.matches("(?s).*\\[app-frame]\nbounds=\\d+,\\d+,\\d+,\\d+\n.*"), ini);
	}

	@Test
	void eachModeOpensTheMainWindowWithItsTabsAndMenus() throws Exception {
		// A conf/app-<mode>.xml resource must exist on the test classpath for each mode in this
		// list.
		for (String mode : new String[] { "actions", "rules", "rules-physical", "actions-rules", "default" }) {
			client = onEdt(() -> new Client(mode).open());
			Document doc = new SAXBuilder().build(getClass().getResource("/conf/app-" + mode + ".xml"));
			onEdt(() -> {
				JTabbedPane tabs = client.tabbed.tabs.tabbedPane;
				List<Element> tabEls = doc.getRootElement().getChild("window").getChildren("tab");
				// The tab count and each tab title, in order, must equal the tab elements' name
				// attributes in the mode's file.
				assertEquals(tabEls.size(), tabs.getTabCount(), mode);
				for (int i = 0; i < tabEls.size(); i++)
					assertEquals(tabEls.get(i).getAttributeValue("name"), tabs.getTitleAt(i), mode);
				assertTrue(SwingUtilities.isDescendingFrom(tabs, client.getFrame()), mode);
				List<String> menus = new ArrayList<>();
				for (int i = 0; i < client.getFrame().getJMenuBar().getMenuCount(); i++)
					menus.add(client.getFrame().getJMenuBar().getMenu(i).getText());
				assertTrue(menus.containsAll(List.of("File", "View", "Help")), mode + menus);
				// a tab switch makes the tab's perspective the current one, named in the title
				for (int i = tabs.getTabCount() - 1; i >= 0; i--)
					tabs.setSelectedIndex(i);
				PerspectiveItem overview = client.findItem("overview");
				assertSame(overview, client.controller.getCurrentItem(), mode);
				assertTrue(client.getFrame().getTitle().endsWith(" - " + overview.getTitle()), mode);
				// forMode is expected to return the controller of the client created last for this
				// mode.
				assertSame(client.controller, BrowserController.forMode(mode));
				client.getFrame().dispose();
				return null;
			});
		}
	}

	@Test
	void withoutTabsTheWindowOpensInThePerspectiveLayout() throws Exception {
		// A window with two perspectives and no tab element.
		Element perspectives = new SAXBuilder().build(new java.io.StringReader("<application><window><perspectives>"
				+ "<perspective name='overview' title='Overview'><component class='" + ModelViewWindowlet.class.getName()
				+ "'/></perspective><perspective name='second' title='Second'/></perspectives></window></application>"))
				.getRootElement();
		client = onEdt(() -> new Client("default"));
		// the tabbed layout refuses it (S101Gui then falls back to the perspective layout) ...
		Exception e = assertThrows(Exception.class, () -> onEdt(() -> client.open(perspectives.clone(), true)));
		// e is the InvocationTargetException from invokeAndWait. Its cause is onEdt's
		// RuntimeException, whose text includes the original message.
		assertTrue(String.valueOf(e.getCause()).contains("Tabbed conf requires at least one tab entry."), "" + e);
		Element twoChildren = perspectives.clone();
		// The added tab has a perspectives child plus a second child, "other", which breaks the
		// one-child rule.
		twoChildren.getChild("window").addContent(new Element("tab").setAttribute("name", "T")
				.addContent(new Element("perspectives")).addContent(new Element("other")));
		e = assertThrows(Exception.class, () -> onEdt(() -> client.open(twoChildren, true)));
		assertTrue(String.valueOf(e.getCause()).contains("only one, perspectives child. T does not."), "" + e);
		// ... which shows its perspectives in the window
		onEdt(() -> client.open(perspectives, false));
		onEdt(() -> {
			assertEquals(2, client.single.perspectives.getItemCount());
			assertTrue(SwingUtilities.isDescendingFrom(client.single.perspectives.getView(), client.getFrame()));
			client.single.perspectives.getModel().select(client.single.perspectives.getModel().find("second"));
			assertTrue(client.getFrame().getTitle().endsWith(" - Second"));
			return null;
		});
	}

	@Test
	void aboutShowsTheRunningProgramAndItsLicence() throws Exception {
		client = onEdt(() -> new Client("default").open());
		onEdt(() -> {
			// perform is called with a null argument, and the dialog is looked for once the call
			// has returned.
			new AboutLicense(client, client.languagePack).perform(null);
			return null;
		});
		Dialog about = awaitDialog("About ");
		onEdt(() -> {
			JTabbedPane tabs = find(about, JTabbedPane.class).get(0);
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < tabs.getTabCount(); i++)
				titles.add(tabs.getTitleAt(i));
			assertTrue(titles.containsAll(List.of("About", "Contact Us", "Acknowledgements", "Error logs")), "" + titles);
			String text = Launch.text((Container) tabs.getComponentAt(0));
			// The client has no licence name, so the licensee shows as "-".
			assertTrue(text.contains("Licensed to: -"), text);
			assertTrue(text.contains("JRE version: " + System.getProperty("java.version")), text);
			assertTrue(text.contains("Options file: " + home), text);
			String logs = Launch.text((Container) tabs.getComponentAt(titles.indexOf("Error logs")));
			// The log tab is expected to hold the client's start-up entry.
			assertTrue(logs.contains("Starting up"), logs);
			about.dispose();
			return null;
		});
	}

	@Test
	void memoryStatsRecordSnapshotsOnDemandAndAroundProjectCloses() throws Exception {
		client = onEdt(() -> new Client("default").open());
		MemoryStatsDialog stats = onEdt(() -> new MemoryStatsDialog(client.controller));
		onEdt(() -> {
			stats.setVisible(true);
			button(stats, AbstractButton.class, b -> "Take interim snapshot".equals(b.getText())).doClick();
			// The open adds no row. Closing the project adds a row before the close and another
			// after it, which gives the four rows below.
			client.controller.openProject(new SampleProject(client));
			client.controller.closeProject();
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < stats.model.getRowCount(); r++)
				rows.add(String.valueOf(stats.model.getValueAt(r, 0)));
			assertEquals(List.of("Baseline", "Interim snapshot", "About to close project (sample)",
					"Finished closing project"), rows);
			// used memory, change since the baseline and since the row above, in MB
			for (int r = 0; r < rows.size(); r++) {
				// Row r's columns 1 to 3 hold the used bytes in MB, the change since the baseline
				// and the change since the row above. For example, 104857600 bytes used shows as
				// 100.0. Math.max makes the baseline compare with itself, so both of its changes
				// are 0.
				long used = ((MemorySnapshot) stats.snapshots.get(r)).usedBytes;
				long base = ((MemorySnapshot) stats.snapshots.get(0)).usedBytes;
				long previous = ((MemorySnapshot) stats.snapshots.get(Math.max(0, r - 1))).usedBytes;
				assertEquals(List.of(used / MB, (used - base) / MB, (used - previous) / MB),
						List.of(stats.model.getValueAt(r, 1), stats.model.getValueAt(r, 2), stats.model.getValueAt(r, 3)));
			}
			return null;
		});
		// without the profiler's API the saved snapshot is refused
		SwingUtilities.invokeLater(() -> button(stats, AbstractButton.class, b -> b.getText().startsWith("Save memory")).doClick());
		awaitDialog("Unable to create and/or save memory snapshot").dispose();
	}

	@Test
	void aSampleModelShowsInTheModelViewAndTheEdgeBrowser() throws Exception {
		client = onEdt(() -> {
			Client c = new Client("default");
			Options options = new Options();
			// The flavors home is set here so the edge browser can show the flavor's icons checked
			// further down.
			options.getSection("g").putString("flavorsDir", new File("stubs/flavors").getAbsolutePath());
			c.setOptions(options);
			return c.open();
		});
		ModelViewWindowlet view = modelView();
		// Before any project is opened.
		assertEquals("No project open", onEdt(() -> status(view)));
		SampleProject project = onEdt(() -> new SampleProject(client));
		onEdt(() -> {
			client.controller.openProject(project);
			return null;
		});
		// The model loads asynchronously, so the test polls until the view reports the two
		// packages as top-level items.
		await(() -> status(view).equals("2 top-level items"));
		onEdt(() -> {
			JTree tree = find(view, JTree.class).get(0);
			// Row 1 is p. Expanding it shows A and B, while q stays collapsed.
			tree.expandRow(1);
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < tree.getRowCount(); r++)
				rows.add(tree.getPathForRow(r).getLastPathComponent().toString());
			assertEquals(List.of("root", "p", "A", "B", "q"), rows);
			// The second menu on the bar is taken to be View.
			JMenu viewMenu = client.getFrame().getJMenuBar().getMenu(1);
			button(viewMenu.getPopupMenu(), AbstractButton.class, b -> b.getText().startsWith("Dependencies")).doClick();
			return null;
		});
		// the edge browser: the relation's trees and its table, one row per dependency
		Dialog deps = awaitDialog("Dependencies of sample");
		onEdt(() -> {
			assertEquals(2, find(deps, JTree.class).size());
			JTable table = find(deps, JTable.class).get(0);
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++)
				rows.add(table.getValueAt(r, 3).toString());
			assertEquals(List.of("p.A -> p.B", "p.B -> p.A", "q.C -> p.A"), rows.stream().sorted().toList());
			// each item with its icon from the flavor (the flavors home is set): class, or package folder
			JTree from = find(deps, JTree.class).get(0);
			// getRowCount is read again in every round, so rows revealed by one expansion are
			// expanded in turn and the whole tree opens.
			for (int r = 0; r < from.getRowCount(); r++)
				from.expandRow(r);
			List<String> icons = new ArrayList<>();
			for (int r = 0; r < from.getRowCount(); r++) {
				JLabel c = (JLabel) from.getCellRenderer().getTreeCellRendererComponent(from, from.getPathForRow(r).getLastPathComponent(), false, true, false, r, false);
				String icon = ((ImageIcon) c.getIcon()).getDescription();
				// Keeps only the icon's file name, the part after the last '/' of its description.
				icons.add(c.getText() + " " + icon.substring(icon.lastIndexOf('/') + 1));
			}
			assertEquals(List.of("p folder.gif", "p.A class.gif", "p.B class.gif", "q folder.gif", "q.C class.gif"), icons);
			return null;
		});
	}

	@Test
	void viewTransformedItemsListsTheItemsThatTheProjectsTransformationsRenamed() throws Exception {
		client = onEdt(() -> new Client("default").open());
		SampleProject project = onEdt(() -> new SampleProject(client));
		// Both transformations rename to r.A. The second gets the suffix _2, and its third column
		// shows true.
		project.getSettings().setTransformations(List.of(new Transformation(null, "p.A", "r.A"), new Transformation(null, "q.C", "r.A")));
		onEdt(() -> {
			client.controller.openProject(project);
			return null;
		});
		// Waits for the model to load, since the menu action reads the transformed items from it.
		await(() -> project.getXBaseModel() != null);
		SwingUtilities.invokeLater(() -> button(client.getFrame().getJMenuBar().getMenu(1).getPopupMenu(), AbstractButton.class,
				b -> b.getText().startsWith("Transformed items")).doClick());
		Dialog d = awaitDialog("Transformed items");
		onEdt(() -> {
			JTable table = find(d, JTable.class).get(0);
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++)
				rows.add(table.getValueAt(r, 0) + " " + table.getValueAt(r, 1) + " " + table.getValueAt(r, 2));
			assertEquals(List.of("p.A r.A false", "q.C r.A_2 true"), rows);
			return null;
		});
	}

	@Test
	void theModuleIconMenuFollowsTheProjectAndReloadsIt() throws Exception {
		client = onEdt(() -> new Client("default").open());
		SampleProject project = onEdt(() -> new SampleProject(client));
		List<Integer> events = new ArrayList<>();
		// The listener records event ids from this point on. After the open and one click, the
		// test expects exactly one event, with id 2.
		ModuleIconMenu menu = onEdt(() -> {
			JMenu view = client.getFrame().getJMenuBar().getMenu(1);
			ModuleIconMenu m = (ModuleIconMenu) button(view.getPopupMenu(), AbstractButton.class, b -> b.getText().equals("Module icons"));
			client.controller.addBrowserListener(e -> events.add(e.id));
			client.controller.openProject(project);
			return m;
		});
		await(() -> project.getXBaseModel() != null);
		onEdt(() -> {
			// At the start item 0 is selected, which matches showAsModule being false.
			assertTrue(menu.getItem(0).isSelected());
			// Choosing item 1 sets showAsModule, fires the single event and reloads the model,
			// which brings loads to 2.
			menu.getItem(1).doClick();
			assertTrue(project.getSettings().isShowAsModule());
			assertEquals(List.of(2), events);
			assertEquals(2, project.loads);
			menu.getItem(0).doClick();
			assertTrue(!project.getSettings().isShowAsModule());
			return null;
		});
	}

	@Test
	void openingAProjectThroughTheLanguagePackStopsAtTheFlavorLicencePrompt() throws Exception {
		// The stub flavor's files are copied under the brand's flavors directory in home, matching
		// the name and version the project file asks for.
		File flavors = new File(home, Branding.getBrand().getAppFilePrefix() + "g/flavors/com.miretra.stubs.javasrc-1.0.0");
		flavors.mkdirs();
		for (File f : new File("stubs/flavors/com.miretra.stubs.javasrc-1.0.0").listFiles())
			Files.copy(f.toPath(), new File(flavors, f.getName()).toPath());
		File src = new File(home, "src/a");
		src.mkdirs();
		Files.writeString(new File(src, "A.java").toPath(), "package a;\nclass A {}\n");
		File hsp = new File(home, "p1.hsp");
		// The project uses the runner with flavor com.miretra.stubs.javasrc 1.0.0. Its params.dir
		// is the src directory that holds package a.
		Files.writeString(hsp.toPath(), "<project version='1'><property name='use-runner' value='true'/>"
				+ "<property name='flavorname' value='com.miretra.stubs.javasrc'/>"
				+ "<property name='flavorversion' value='1.0.0'/><property name='params.dir' value='"
				+ src.getParent() + "'/></project>");
		client = onEdt(() -> new Client("default").open());
		ModelViewWindowlet view = modelView();
		onEdt(() -> {
			client.controller.openProject(hsp);
			return null;
		});
		Dialog prompt = awaitDialog("Unlicensed flavor: com.miretra.stubs.javasrc");
		onEdt(() -> {
			// The prompt is hidden rather than disposed. The load must then fail, leaving the
			// project with no model.
			prompt.setVisible(false);
			return null;
		});
		await(() -> status(view).equals("Loading p1 failed"));
		assertNull(client.controller.getProject().getXBaseModel());
	}

	/** A project whose data file is gone: the load fails with the loader's message and the view says so. */
	@Test
	void aProjectWhoseDataFileIsGoneFailsToLoad() throws Exception {
		new File(home, Branding.getBrand().getAppFilePrefix() + "g/flavors").mkdirs();
		File hsp = new File(home, "p.hsp"), gone = new File(home, "gone.xml");
		// datafile names gone.xml, which is never created.
		Files.writeString(hsp.toPath(), "<project version='1'><property name='datafile' value='" + gone + "'/></project>");
		client = onEdt(() -> new Client("default").open());
		ModelViewWindowlet view = modelView();
		onEdt(() -> {
			client.controller.openProject(hsp);
			return null;
		});
		// The error dialog carries the client's title text.
		Dialog error = awaitDialog("S101 test");
		// The message sits in an AWT TextArea, not a Swing text component.
		String text = onEdt(() -> find(error, java.awt.TextArea.class).get(0).getText());
		assertTrue(text.startsWith("Cannot load p\n\nExpected data file \"" + gone + "\" not found"), text);
		error.dispose();
		await(() -> status(view).equals("Loading p failed"));
	}

	@Test
	void loadingShowsInTheStatusBarAndTheModelViewTreeOffersCopy() throws Exception {
		client = onEdt(() -> new Client("default").open());
		ModelViewWindowlet view = modelView();
		// The latch holds loadModel until the test has seen the in-progress state. The 10 s wait
		// sets an upper bound even if the latch is never released.
		CountDownLatch go = new CountDownLatch(1);
		SampleProject project = onEdt(() -> new SampleProject(client) {
			@Override
			protected XBModel loadModel(XBModel previous, ProgressMonitor monitor) {
				try {
					go.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return super.loadModel(previous, monitor);
			}
		});
		// The frame is sized and made visible so the status bar is laid out and its components can
		// be found.
		Container status = onEdt(() -> {
			client.getFrame().setSize(600, 400);
			client.getFrame().setVisible(true);
			client.controller.openProject(project);
			return (Container) ((BorderLayout) client.getFrame().getContentPane().getLayout())
					.getLayoutComponent(BorderLayout.SOUTH);
		});
		JLabel message = find(status, JLabel.class).get(0);
		TaskProgressBar bar = find(status, TaskProgressBar.class).get(0);
		AbstractButton cancel = button(status, AbstractButton.class, b -> "Cancel".equals(b.getText()));
		// while the model loads: the task and its step in the status bar, the window blocked
		await(() -> message.getText().equals("Loading sample...") && bar.getMaximum() == 2);
		onEdt(() -> {
			assertEquals(0, bar.getValue());
			assertTrue(cancel.isEnabled());
			assertTrue(client.getFrame().getGlassPane().isVisible());
			return null;
		});
		// Releases loadModel, after which the glass pane hides and the view lists its items.
		go.countDown();
		await(() -> !client.getFrame().getGlassPane().isVisible() && status(view).equals("2 top-level items"));
		onEdt(() -> {
			// Once the load has finished the message is a single space.
			assertEquals(" ", message.getText());
			assertTrue(!cancel.isEnabled());
			// a right-click on a node of the model view's tree: its popup, whose Copy copies the node
			JTree tree = find(view, JTree.class).get(0);
			// Row 1 of the tree is package p, so the press lands on it.
			Rectangle row = tree.getRowBounds(1);
			// A right-button press with the popup-trigger flag set, a few pixels inside the row's
			// bounds.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					row.x + 5, row.y + 3, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		onEdt(() -> {
			// The popup is expected as the first element of the menu selection path, with Copy as
			// its only item.
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			assertTrue(menu.isShowing());
			assertEquals(1, menu.getComponentCount());
			assertEquals("Copy", ((JMenuItem) menu.getComponent(0)).getText());
			((JMenuItem) menu.getComponent(0)).doClick();
			return null;
		});
		// Copy puts the node's text, p, on the system clipboard. The clipboard is read from the
		// test thread.
		assertEquals("p", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}

/*
 * Runs the main window of one mode. The constructor connects the language pack, takes over the
 * frame's close button, menu bar and bottom status bar, and records the controller in a static map
 * keyed by the current mode. Menu actions go through openProject, closeProject and saveProject,
 * which replace the single open project and tell the project and close listeners in a fixed order.
 * The model is loaded by a LoadProjectTask on the config's task controller, which reports back on
 * the event thread, and getModelTree caches each hierarchy's tree on the project. Perspective
 * selections arrive through perspectiveSelected, which updates the window title and the active
 * controller.
 */
package com.miretra.seaview.browser;

import com.miretra.assemblies.seaview.ModuleIconListener;
import com.miretra.assemblies.seaview.ModuleIconMenu;
import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.brands.Branding;
import com.miretra.foundation.dependencies.NodePairRelation;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.xb.TransformModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectParser;
import com.miretra.seaview.browser.common.TableSupport;
import com.miretra.seaview.browser.common.edges.EdgeBrowserPanel;
import com.miretra.seaview.browser.windowlets.AboutLicense;
import com.miretra.seaview.browser.windowlets.TransformedItemsWindowlet;
import com.miretra.seaview.browser.windowlets.TrialGuide;
import com.miretra.seaview.browser.windowlets.UpdateCheckAction;
import com.miretra.util.Constants;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.util.tasks.TaskProgress;
import com.miretra.widgets.actions.ActionContext;
import com.miretra.widgets.actions.MenuBuilder;
import com.miretra.widgets.application.Application;
import com.miretra.widgets.menus.DefaultMenuProvider;
import com.miretra.widgets.perspective.PerspectiveHandler;
import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.progress.TaskProgressBar;
import com.miretra.widgets.progress.TaskProgressController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The controller of the main window: it makes the menu bar, follows the selected perspective and
 * runs the life of the open project (open, load its model, edit, save, close), telling the
 * project listeners. One controller exists per mode.
 */
public class BrowserController implements ClientLanguagePack.Client, PerspectiveHandler {

	/**
	 * One controller per mode string. A later constructor for the same mode replaces the earlier
	 * entry, and nothing here ever removes an entry.
	 */
	private static final Map<String, BrowserController> controllers = new HashMap<String, BrowserController>();

	private final ApplicationBase gui;

	private final BrowserConfig config;

	private final SaveHook saveHook;

	final ClientLanguagePack languagePack;

	private final List<ProjectListener> projectListeners = new ArrayList<ProjectListener>();

	private final List<ProjectCloseListener> closeListeners = new ArrayList<ProjectCloseListener>();

	private final List<BrowserListener> browserListeners = new ArrayList<BrowserListener>();

	private final BrowserSession session;

	private final BrowserSettings settings = new BrowserSettings(this);

	private final BrowserDisplay display = new BrowserDisplay(this);

	/**
	 * The single open project, or null when none is open. openProject closes the previous project
	 * before setting this, and LoadProjectTask compares its own project against it to drop results
	 * that arrive too late.
	 */
	private ProjectFile project;

	private PerspectiveItem currentItem;

	private Object activeController;

	/** Told of the browser's events */
	public interface BrowserListener {
		void browserEvent(BrowserEvent e);
	}

	/** @return the controller of the given mode's window, or null */
	public static BrowserController forMode(String mode) {
		return controllers.get(mode);
	}

	/**
	 * Initialises the language pack for this window (which may throw a SeaviewException when the
	 * pack is not licensed) and makes the menu bar.
	 *
	 * @param createSystemHiddenChecker unused: there is no checker of hidden system items
	 */
	public BrowserController(ApplicationBase gui, BrowserConfig config, boolean createSystemHiddenChecker,
			SaveHook saveHook) {
		this.gui = gui;
		this.config = config;
		gui.setWindow(config);
		this.saveHook = saveHook;
		this.languagePack = gui.getLanguagePack();
		this.session = new BrowserSession(languagePack);
		// Passes this controller as the pack's Client, so the pack reaches the application through
		// getApplication, which returns gui.
		languagePack.initialize(this, gui);
		if (gui.getFrame() != null) {
			// closing the window ends the program as File > Exit does
			gui.getFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			gui.getFrame().addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					exit();
				}
			});
			gui.getFrame().setJMenuBar(createMenuBar());
			Container c = gui.getFrame().getContentPane();
			// The cast assumes the content pane uses a BorderLayout. Any component already in the
			// south region is removed first, so the status bar replaces it.
			Component old = ((BorderLayout) c.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
			if (old != null)
				c.remove(old);
			// The task controller keeps the status bar's label, progress bar and cancel button, so
			// tasks run on it later, such as LoadProjectTask, report there.
			c.add(createStatusBar(config.getMenuModel()), BorderLayout.SOUTH);
		}
		// The map entry is added only at the end, so forMode returns null for this mode until
		// construction finishes.
		controllers.put(Constants.getMode(), this);
	}

	@Override
	public Application getApplication() {
		return gui;
	}

	public BrowserSettings getSettings() {
		return settings;
	}

	public BrowserDisplay getDisplay() {
		return display;
	}

	public BrowserSession getSession() {
		return session;
	}

	public BrowserConfig getWindowConfig() {
		return config;
	}

	/** The handler told of perspective selections */
	public PerspectiveHandler getPerspectiveHandler() {
		return this;
	}

	@Override
	public void perspectiveSelected(PerspectiveItem previous, PerspectiveItem selected) {
		itemChanged(previous, selected);
		// selected must be non-null here because its controller is read, while itemChanged itself
		// accepts a null item.
		setActiveController(selected.getController());
	}

	/** A new perspective shows: the window title names it */
	public void itemChanged(PerspectiveItem previous, PerspectiveItem item) {
		currentItem = item;
		JFrame f = gui.getFrame();
		// Sets a title such as "App - Classes". The title is skipped without a frame or item, but
		// currentItem is updated either way.
		if (f != null && item != null)
			f.setTitle(gui.getInfo().getTitle() + " - " + item.getTitle());
	}

	public PerspectiveItem getCurrentItem() {
		return currentItem;
	}

	public void setActiveController(Object controller) {
		this.activeController = controller;
	}

	public Object getActiveController() {
		return activeController;
	}

	public ProjectFile getProject() {
		return project;
	}

	public void addProjectListener(ProjectListener l) {
		projectListeners.add(l);
	}

	public void addProjectCloseListener(ProjectCloseListener l) {
		closeListeners.add(l);
	}

	public void addBrowserListener(BrowserListener l) {
		browserListeners.add(l);
	}

	public void fireEvent(BrowserEvent e) {
		// Iterating over a copy lets a listener add listeners during dispatch without a
		// ConcurrentModificationException.
		for (BrowserListener l : new ArrayList<BrowserListener>(browserListeners))
			l.browserEvent(e);
	}

	/** Opens a project file (or a data file the language pack reads) */
	public void openProject(File f) {
		try {
			// An exception from openFile, or from the opening that follows, is logged and shown in
			// a dialog naming the file. If openFile fails, the previous project stays open.
			openProject(languagePack.getProjectFactory().openFile(f));
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			gui.getDialogs().showErrorWithCause("Cannot open " + f, e);
		}
	}

	/**
	 * Makes the project the open one (closing the previous one) and loads its model in the
	 * background; the listeners hear when the model is loaded.
	 */
	public void openProject(final ProjectFile pf) {
		// Close listeners hear about the old project before any listener hears projectAdded for
		// the new one. Reopening the same object (Edit project) also closes it first.
		closeProject();
		project = pf;
		// Each listener receives projectAdded and then projectSelected before the next listener is
		// called.
		for (ProjectListener l : new ArrayList<ProjectListener>(projectListeners)) {
			l.projectAdded(pf);
			l.projectSelected(pf);
		}
		try {
			// If run is interrupted, the thread's interrupt flag is restored. The project stays
			// set even though its load may not have started.
			config.getMenuModel().run(new LoadProjectTask(pf));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Loads a project's model and its tree in the default hierarchy, showing its progress in the
	 * status bar; then tells the project listeners (on the event thread).
	 */
	private class LoadProjectTask extends BackgroundTask {

		final ProjectFile pf;

		LoadProjectTask(ProjectFile pf) {
			super("Loading " + pf.getName(), true, false);
			this.pf = pf;
		}

		@Override
		protected void execute() {
			Exception error = null;
			// There are two steps: parsing the project, then building the default hierarchy's
			// tree.
			TaskProgress p = new TaskProgress(this, getName(), 2);
			startProgress(p);
			try {
				new ProjectParser(pf, 0).parse();
				advanceProgress(p, true);
				// Builds and caches the default tree now, so later event-thread callers get it
				// without building it.
				getModelTree(languagePack.getDefaultNodeFactory());
				finishProgress(p);
			} catch (Exception e) {
				// the loaders also throw checked exceptions they don't declare (e.g. a missing data file)
				HeadwayLogger.logStackTrace(e);
				error = e;
			}
			// A final copy of the outcome, so the Runnable below can use it.
			final Exception failure = error;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// If another project was opened or this one was closed in the meantime, the
					// result is dropped and no listener hears about this load.
					if (project != pf)
						return;
					for (ProjectListener l : new ArrayList<ProjectListener>(projectListeners)) {
						// Every listener gets exactly one outcome: projectViewLoaded with a null
						// view, or projectViewCancelled.
						if (failure == null)
							l.projectViewLoaded(pf, null);
						else
							l.projectViewCancelled(pf);
					}
					// A cancelled task or an AbortedException only tells the listeners. Any other
					// failure also shows an error dialog.
					if (failure != null && !isCancelled() && !(failure instanceof com.miretra.util.progress.AbortedException))
						gui.getDialogs().showErrorWithCause("Cannot load " + pf.getName(), failure);
				}
			});
			// Rethrowing lets the task controller see the failure. Checked exceptions are wrapped
			// because execute declares none.
			if (failure != null)
				throw failure instanceof RuntimeException ? (RuntimeException) failure : new RuntimeException(failure);
		}
	}

	/**
	 * The open project's model tree for the hierarchy, built on first use; null while no model is
	 * loaded.
	 */
	public synchronized ModelTree getModelTree(NodeFactory hierarchy) {
		// The method is synchronized because both the load task and the event thread call it. It
		// returns null until parsing has given the project a model.
		if (project == null || project.getXBaseModel() == null)
			return null;
		ModelTree t = project.getModelTree(hierarchy);
		if (t == null) {
			// The first call for a hierarchy builds the tree and stores it on the project. Later
			// calls for the same hierarchy return the stored tree.
			t = ModelTreeBuilder.build(project.getXBaseModel(), hierarchy, project.getSettings());
			project.putModelTree(hierarchy, t);
		}
		return t;
	}

	public void closeProject() {
		// A local copy, so the listeners still receive the project after the field is cleared.
		ProjectContext pc = project;
		if (pc == null)
			return;
		// Order: all close listeners get projectClosing while the project is still set, then the
		// field is cleared, then project listeners get projectClosed, then close listeners get
		// projectCloseFinished. With no project open, nothing happens.
		for (ProjectCloseListener l : new ArrayList<ProjectCloseListener>(closeListeners))
			l.projectClosing(pc);
		project = null;
		for (ProjectListener l : new ArrayList<ProjectListener>(projectListeners))
			l.projectClosed(pc);
		for (ProjectCloseListener l : new ArrayList<ProjectCloseListener>(closeListeners))
			l.projectCloseFinished();
	}

	/** Saves the open project to its file and tells the save hook */
	public void saveProject() {
		if (project == null)
			return;
		// A project that has never been saved asks for a file. Cancelling the chooser leaves the
		// project unsaved and tells no one.
		if (project.getFile() == null) {
			JFileChooser fc = createProjectChooser();
			if (fc.showSaveDialog(gui.getFrame()) != JFileChooser.APPROVE_OPTION)
				return;
			File f = fc.getSelectedFile();
			// Appends the brand's first extension when the chosen name lacks it. For example,
			// "model" with extension "xyz" becomes "model.xyz", and "model.xyz" is kept as it is.
			String extn = "." + Branding.getBrand().getProjectExtn()[0];
			project.setFile(f.getName().endsWith(extn) ? f : new File(f.getPath() + extn));
		}
		project.save();
		// The save hook hears about the save first, then every project listener gets
		// projectStateChanged.
		saveHook.projectSaved(project.getFile());
		for (ProjectListener l : new ArrayList<ProjectListener>(projectListeners))
			l.projectStateChanged(project);
	}

	private JFileChooser createProjectChooser() {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileNameExtensionFilter(Branding.getBrand().getAppName() + " projects",
				Branding.getBrand().getProjectExtn()));
		return fc;
	}

	/**
	 * The status bar: the message, progress and cancel button of the window's tasks, which block
	 * the window while they run.
	 */
	private JPanel createStatusBar(TaskProgressController tasks) {
		JPanel bar = new JPanel(new BorderLayout(4, 0));
		bar.setName("status");
		JLabel message = new JLabel(" ");
		TaskProgressBar progress = new TaskProgressBar();
		JButton cancel = new JButton("Cancel");
		cancel.setEnabled(false);
		JPanel east = new JPanel(new BorderLayout(4, 0));
		east.add(progress, BorderLayout.CENTER);
		east.add(cancel, BorderLayout.EAST);
		bar.add(message, BorderLayout.CENTER);
		bar.add(east, BorderLayout.EAST);
		tasks.setMessageLabel(message);
		tasks.setProgressBar(progress);
		tasks.setCancelButton(cancel);
		// The frame is blocked while a task runs.
		tasks.setBlockedContainer(gui.getFrame());
		return bar;
	}

	/** Waits for a project being saved, keeps the options (flavors home, window, pickers) and ends the program. */
	void exit() {
		// Waits for a pending save before System.exit, so the save is not cut off. No close
		// listener is told, because closeProject is not called here.
		saveHook.waitForCompletion();
		if (gui.getOptions() != null)
			gui.getOptions().save();
		System.exit(0);
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		MenuBuilder mb = new MenuBuilder();
		JMenu file = mb.addMenu(bar, "File", 'F');
		mb.addItem(file, new MenuAction("New project...") {
			@Override
			void run() {
				// A null result (for example, the dialog was cancelled) leaves the current project
				// open.
				ProjectFile pf = languagePack.getProjectFactory().newProject(gui.getFrame(), null);
				if (pf != null)
					openProject(pf);
			}
		}, -1, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		mb.addItem(file, new MenuAction("Open project...") {
			@Override
			void run() {
				JFileChooser fc = createProjectChooser();
				if (fc.showOpenDialog(gui.getFrame()) == JFileChooser.APPROVE_OPTION)
					openProject(fc.getSelectedFile());
			}
		}, -1, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
		mb.addItem(file, new MenuAction("Edit project...") {
			@Override
			void run() {
				// Only a result of 2 from editProject reopens the same project and reloads its
				// model. Any other result leaves it as it is.
				if (project != null
						&& languagePack.getProjectFactory().editProject(project, gui.getFrame()) == 2)
					openProject(project);
			}
		}, -1, null);
		mb.addItem(file, new MenuAction("Save project") {
			@Override
			void run() {
				saveProject();
			}
		}, -1, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
		mb.addItem(file, new MenuAction("Close project") {
			@Override
			void run() {
				closeProject();
			}
		}, -1, null);
		file.addSeparator();
		mb.addItem(file, new MenuAction("Exit") {
			@Override
			void run() {
				exit();
			}
		}, -1, null);

		JMenu view = mb.addMenu(bar, "View", 'V');
		mb.addItem(view, new MenuAction("Dependencies...") {
			@Override
			void run() {
				showDependencies();
			}
		}, -1, null);
		mb.addItem(view, new MenuAction("Transformed items...") {
			@Override
			void run() {
				ModelTree t = getModelTree(languagePack.getDefaultNodeFactory());
				// The window opens only when the default tree's graph model is a TransformModel.
				// With no project, no loaded model or another model type, an info message shows
				// instead.
				Object m = t == null ? null : t.graphModel;
				if (m instanceof TransformModel)
					new TransformedItemsWindowlet(BrowserController.this).visit((TransformModel) m);
				else
					gui.getDialogs().showInfo("The open project has no transformed items.");
			}
		}, -1, null);

		// whether the project's top-level items show as modules (the project is reloaded)
		ModuleIconMenu moduleIcons = new ModuleIconMenu(new ModuleIconListener(this));
		moduleIcons.setText("Module icons");
		moduleIcons.addChoice("Not as module", "show-as-not-module-icon");
		moduleIcons.addChoice("As module", "show-as-module-icon");
		// Registered as a project listener, so it follows project opens and closes.
		addProjectListener(moduleIcons);
		view.add(moduleIcons);

		// The language pack's factory adds its own flavor menu to the bar, between View and Help.
		languagePack.getProjectFactory().addFlavorMenu(bar, mb, new ActionContext());

		JMenu help = mb.addMenu(bar, "Help", 'H');
		mb.addItem(help, new MenuAction("About " + Branding.getBrand().getAppName() + "...") {
			@Override
			void run() {
				new AboutLicense(gui, languagePack).perform(null);
			}
		}, -1, null);
		// The Trial guide and Check for updates items appear only when the brand supplies them.
		if (Branding.getBrand().getTrialGuideResources() != null)
			mb.addItem(help, new MenuAction("Trial guide...") {
				@Override
				void run() {
					new TrialGuide(gui, languagePack, gui.getLicenseSpace()).perform(null);
				}
			}, -1, null);
		if (Branding.getBrand().canCheckForUpdates())
			mb.addItem(help, new MenuAction("Check for updates...") {
				@Override
				void run() {
					new UpdateCheckAction(gui, languagePack, true).perform(null);
				}
			}, -1, null);
		return bar;
	}

	/**
	 * Shows the dependencies of the open project's model (default hierarchy) in an edge browser.
	 */
	void showDependencies() {
		// The tree is null when no project is open or its model has not loaded yet.
		ModelTree t = getModelTree(languagePack.getDefaultNodeFactory());
		if (t == null) {
			gui.getDialogs().showInfo("Open a project and wait for its model to load first.");
			return;
		}
		EdgeBrowserPanel panel = new EdgeBrowserPanel(this, 2);
		// Relates the tree's root to itself, so every dependency in the model is shown.
		panel.setRelation(new NodePairRelation(t.getRoot(), t.getRoot(), true));
		TableSupport popup = new TableSupport(this);
		popup.register(new DefaultMenuProvider());
		popup.register(panel.getTablePanel().getTable());
		// The dialog is non-modal and disposed on close. project is non-null here because a tree
		// exists.
		JDialog d = new JDialog(gui.getFrame(), "Dependencies of " + project.getName(), false);
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		d.setContentPane(panel.getPanel());
		d.setSize(800, 600);
		d.setLocationRelativeTo(gui.getFrame());
		d.setVisible(true);
	}

	/** A menu action whose failures are shown to the user */
	private abstract class MenuAction extends AbstractAction {

		MenuAction(String label) {
			super(label);
		}

		abstract void run();

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// Any exception from run, checked or unchecked, is logged and shown as "<label>
				// failed" instead of reaching the event thread.
				run();
			} catch (Exception ex) {
				HeadwayLogger.logStackTrace(ex);
				gui.getDialogs().showErrorWithCause(getValue(NAME) + " failed", ex);
			}
		}
	}
}

/*
 * Configures and runs file open and save dialogs on a JFileChooser obtained from
 * FilePickerFactory, remembering its directory, file and filter between uses. configureChooser
 * resets the chooser, installs this picker's filters and last choice, finds the approve and cancel
 * buttons by their text, and attaches listeners that keep the approve button disabled in open
 * dialogs until a file is selected. After an approved choice, rememberChoice copies the result
 * into the picker and factory and writes it to the Options section given to loadSettings. Save
 * dialogs add the chosen filter's extension and confirm before overwriting an existing file.
 */
package com.miretra.widgets.application;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.ExtensionMatcher;
import com.miretra.util.properties.Options;
import com.miretra.widgets.ExtensionFileFilter;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class FilePicker {

	final private FilePickerFactory factory;

	final private List filters = new ArrayList();

	private int fileSelectionMode = JFileChooser.FILES_ONLY;

	private boolean acceptAllFilters;

	private boolean saveMode = false;

	private File currentDir = null;

	private File selectedFile = null;

	private FileFilter fileFilter;

	private Options settings;

	private String defaultFileName;
	
	/**
	 * Package-visible so the listener classes can toggle it; save mode leaves it null after
	 * configureChooser, which keeps those listeners from being attached.
	 */
	JButton approveButton;
	
	private JButton cancelButton;

	FilePicker(FilePickerFactory factory) {
		this.factory = factory;
		validateDirectories();
	}

	/**
	 * Drops a remembered directory or file that no longer exists (a vanished directory also drops
	 * the file), then falls back to the user's home directory, or to the working directory if
	 * building that path throws.
	 */
	private void validateDirectories() {
		if (currentDir != null) {
			if (!currentDir.exists()) {
				currentDir = null;
				selectedFile = null;
			}
		}

		if (selectedFile != null) {
			if (!selectedFile.exists()) {
				selectedFile = null;
			}
		}

		if (currentDir == null) {
			currentDir = BaseApplication.getUserDir();
			try {
				setCurrentDir(new File(System.getProperty("user.home")));
			} catch (Exception ignored) {
				HeadwayLogger.logStackTrace(ignored);
			}
		}
	}

	public void setFileSelectionMode(int mode) {
		this.fileSelectionMode = mode;
	}

	public int getFileSelectionMode() {
		return fileSelectionMode;
	}

	public void setAcceptAllFilters(boolean b) {
		this.acceptAllFilters = b;
	}

	public void setSaveMode(boolean b) {
		this.saveMode = b;
	}

	public void setDefaultFileName(String s) {
		this.defaultFileName = s;
	}

	public String getDefaultFileName() {
		return defaultFileName;
	}

	public void clearFilters() {
		filters.clear();
	}

	public void addFilter(FileFilter personalFilter) {
		filters.add(personalFilter);

		// The first filter added becomes the preselected one.
		if (filters.size() == 1) {
			setFileFilter(personalFilter);
		}
	}

	public void addExtensionFilter(String ext, String desc) {
		this.addTypedFilter(new ExtensionMatcher(true, false, ext), desc);
	}

	private void addTypedFilter(ExtensionMatcher theFilter, String desc) {
		addFilter(new ExtensionFileFilter(theFilter, desc));
	}

	public File getCurrentDir() {
		return currentDir;
	}

	public void setCurrentDir(File currentDir) {
		this.currentDir = currentDir;
	}

	public File getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(File selectedFile) {
		this.selectedFile = selectedFile;
	}

	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public JFileChooser createChooser() {
		JFileChooser ch = factory.getChooser();
		configureChooser(ch);
		return ch;
	}

	/**
	 * Depth-first search through nested containers for a JButton whose text equals label; null
	 * entries are skipped.
	 */
	private JButton findButton(Container parent, String label) {
		JButton ab = null;
		Component[] list = parent.getComponents();

		for (int c = 0; c < list.length; c++) {
			if (list[c] == null) {
				continue;
			}
			if (list[c] instanceof JButton) {
				ab = (JButton) list[c];
				if (ab.getText() != null && ab.getText().equals(label)) {
					return ab;
				}
			}
			if (list[c] instanceof Container) {
				ab = findButton((Container) list[c], label);
				if (ab != null) {
					return ab;
				}
			}
		}

		return ab;
	}
	
	public void configureChooser(JFileChooser ch) {
		// The chooser may be shared with earlier pickers, so their listeners, directory, selection
		// and filters are removed before this picker's state is applied.
		removeListeners(ch, "fileFilterChanged", FileFilterChangeListener.class);
		removeListeners(ch, "directoryChanged", WindowsSelectionListener.class);
		removeListeners(ch, "SelectedFileChangedProperty", ApproveButtonListener.class);
		removeListeners(ch, "SelectedFilesChangedProperty", ApproveButtonListener.class);
		ch.setCurrentDirectory(null);
		ch.setSelectedFile(null);
		ch.setFileFilter(null);
		ch.setFileSelectionMode(getFileSelectionMode());

		FileFilter[] old = ch.getChoosableFileFilters();
		for (int c = 0; c < old.length; c++) {
			ch.removeChoosableFileFilter(old[c]);
		}
		for (int c = 0; c < filters.size(); c++) {
			ch.addChoosableFileFilter((FileFilter) filters.get(c));
		}
		// The all-files filter appears when no filters were added or acceptAllFilters is set.
		ch.setAcceptAllFileFilterUsed(filters.isEmpty() || acceptAllFilters);

		ch.setMultiSelectionEnabled(false);

		// Re-checked here because the remembered directory or file may have been deleted since the
		// last dialog.
		validateDirectories();

		if (currentDir != null) {
			ch.setCurrentDirectory(currentDir);
		}
		if (selectedFile != null) {
			ch.setSelectedFile(selectedFile);
		}
		if (fileFilter != null) {
			ch.setFileFilter(fileFilter);
		}

		if (!saveMode) {
			// Buttons are looked up once per picker and cached; the approve label comes from the
			// chooser's UI, the cancel label from UIManager defaults.
			if (approveButton == null) {	
				approveButton = findButton(ch, ch.getUI().getApproveButtonText(ch));
			}
			if (cancelButton == null) {
				cancelButton = findButton(ch, UIManager.getString("FileChooser.cancelButtonText"));
			}
			
			if (approveButton != null) {
				// Open dialogs start with approve disabled when nothing is selected; the listeners
				// attached below enable it once a file is chosen.
				if (ch.getSelectedFile() == null) {
					approveButton.setEnabled(false);					
				}
			}
		} else {
			if (approveButton == null) {	
				approveButton = findButton(ch, ch.getUI().getApproveButtonText(ch));
			}
			// Re-enabling undoes a disable left by an earlier open dialog on the shared chooser;
			// clearing both references then stops selection listeners from being attached.
			approveButton.setEnabled(true);
			approveButton = null;
			cancelButton = null;
		}
		
		ch.addPropertyChangeListener("fileFilterChanged", new FileFilterChangeListener(this, ch));

		// on Windows, a directory change clears the selection and keeps the
		// approve button disabled until a file is selected or entered
		if (approveButton != null) {
			ch.addPropertyChangeListener("directoryChanged", new WindowsSelectionListener(this, ch));
		}
		
		if (approveButton != null) {
			PropertyChangeListener changeListener = new ApproveButtonListener(this, ch);
			ch.addPropertyChangeListener("SelectedFileChangedProperty", changeListener);
			ch.addPropertyChangeListener("SelectedFilesChangedProperty", changeListener);
	    }
	}

	private static void removeListeners(JFileChooser ch, String property, Class type) {
		PropertyChangeListener[] ls = ch.getPropertyChangeListeners(property);
		for (int c = 0; c < ls.length; c++) {
			if (type.isInstance(ls[c])) {
				ch.removePropertyChangeListener(property, ls[c]);
			}
		}
	}

	public File chooseFile(Component parent, String title) {
		JFileChooser ch = createChooser();
		ch.setDialogTitle(title);
		// Returns null when the user cancels or closes the dialog; only an approved choice is
		// remembered.
		int code = saveMode ? ch.showSaveDialog(parent) : ch
				.showOpenDialog(parent);
		if (code == JFileChooser.APPROVE_OPTION) {
			rememberChoice(ch);
			return ch.getSelectedFile();
		}
		return null;
	}

	public File chooseSavedFile(Component parent, String title) {
		return chooseAndRecord(parent, title, true);
	}

	private File chooseAndRecord(Component parent, String title,
			boolean addExtension) {
		JFileChooser ch = createChooser();
		ch.setDialogTitle(title);

		File file = chooseSaveTarget(parent, ch, addExtension);
		if (file != null) {
			rememberChoice(ch);
		}
		return file;
	}

	private File chooseSaveTarget(Component parent, JFileChooser ch,
			boolean addExtension) {
		// A default name is placed in the chooser's current directory as the initial selection.
		if (getDefaultFileName() != null) {
			File file = new File(ch.getCurrentDirectory(),
					getDefaultFileName());
			ch.setSelectedFile(file);
		}

		if (ch.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			// e.g. typing "report" under an ".xml" filter yields "report.xml"; the existence check
			// and overwrite prompt apply to that final name.
			File file = withExtension(ch.getSelectedFile(), ch,
					addExtension);
			if (!file.exists()) {
				return file;
			}

			int ovr = JOptionPane.showConfirmDialog(parent, "File " + file
					+ " already exists. Overwrite?", ch.getDialogTitle(),
					JOptionPane.YES_NO_CANCEL_OPTION);
			// No reopens the save dialog recursively, Cancel returns null, and any other answer
			// accepts the existing file.
			if (ovr == JOptionPane.NO_OPTION) {
				return chooseSaveTarget(parent, ch, addExtension);
			} else if (ovr == JOptionPane.CANCEL_OPTION) {
				return null;
			} else {
				return file;
			}
		}
		return null;
	}

	/**
	 * Completes the name by moving characters from the end of ext into a suffix until the name
	 * ends with what remains: "report.x" with ".xml" gives suffix "ml" and "report.xml", while
	 * "report" gets the whole ".xml".
	 */
	private File withExtension(File file, JFileChooser ch,
			boolean addExtension) {
		File selFile = ch.getSelectedFile();
		if (ch.getFileFilter() instanceof ExtensionFileFilter) {
			String ext = ((ExtensionFileFilter) ch.getFileFilter()).getExtension();
			// Extensions stored without a leading dot get one, so "xml" and ".xml" behave alike.
			if (ext.charAt(0) != '.') {
				ext = "." + ext;
			}

			if (addExtension) {
				String fname = selFile.getName();
				StringBuffer suff = new StringBuffer();

				while (ext.length() > 0 && !fname.endsWith(ext)) {
					suff.insert(0, ext.charAt(ext.length() - 1));
					ext = ext.substring(0, ext.length() - 1);
				}

				if (suff.length() > 0) {
					selFile = new File(file.getParentFile(), file.getName()
							+ suff);
					ch.setSelectedFile(selFile);
				}
			} else {
				if (file.getName().indexOf('.') == -1) {
					selFile = new File(file.getParentFile(), file.getName()
							+ ext);
					ch.setSelectedFile(selFile);
				}
			}
		}
		return selFile;
	}

	private void rememberChoice(JFileChooser ch) {
		setSelectedFile(ch.getSelectedFile());
		setCurrentDir(ch.getCurrentDirectory());
		// The factory also keeps the directory, so pickers it creates later start where this one
		// finished.
		factory.setCurrentDir(ch.getCurrentDirectory());
		setFileFilter(ch.getFileFilter());

		saveSettings();
	}

	public void loadSettings(Options sett) {
		settings = sett;

		if (sett != null) {
			try {
				// A saved file is restored only inside a saved directory that still exists, and
				// only if the file itself exists.
				if (sett.getString("last-dir") != null) {
					File f = new File(sett.getString("last-dir"));
					if (f.exists() && f.isDirectory()) {
						setCurrentDir(f);
						String lfn = sett.getString("last-file");
						if (lfn != null) {
							f = new File(f, lfn);
							if (f.exists()) {
								setSelectedFile(f);
							}
						}
					}
				}
			} catch (Exception ignored) {
			}
		}
	}

	private void saveSettings() {
		if (settings != null) {
			// Failures are swallowed so that persisting cannot disturb returning the chosen file.
			try {
				settings.putString("last-dir", getCurrentDir().getAbsolutePath());
				settings.putString("last-file", getSelectedFile().getName());
			} catch (Exception ignored) {
			}
		}
	}
}

package com.miretra.widgets.properties;

import com.miretra.util.properties.PropertyMap;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;

/**
 * Specifies the property to be a file. When the editor is asked for it pops up an open file dialog and stores the result.
 */
public class FileProperty extends Property {

    /**
     * The open file dialog used by the cell to pick through the file system
     */
    private static com.miretra.widgets.editors.FileCellEditor editor = new com.miretra.widgets.editors.FileCellEditor();

    /**
     * The fixed value appearing in the key part of a property map that indicates the required CellEditor mode. If the map specifies the mode [mode=dirOnly] then
     * filePropertyCellEditor is set to allow the user to choose only a directory
     */
    private static String modeKey = "mode", showAllFilesKey = "show-all-files-filter";

    /**
     * The acceptable value for mode that ensures that only directories can be chosen
     */
    private static String dirOnlyValue = "dirOnly";

    /**
     * The acceptable value for mode that ensures that only files can be chosen
     */
    private static String fileOnlyValue = "fileOnly";

    /**
     * The file as stored on the cell
     */
    private File file = null;

    /**
     * Indicates the mode as specified in the PropertyMap
     */
    private PropertyMap propertyMap = null;

    /**
     * If not null the list of file name filters to be added to the file chooser when the getCellEditor method is next called
     */
    private List filters = null;

    /**
     * Constructs a <code>FileProperty</code>
     * 
     * @param name as in the inherited class
     * @param propertyMap Indicates whether the user is to choose a directory or a file and whether the show-all-files filter is offered
     */
    public FileProperty(String name, PropertyMap propertyMap, List filters) {
        super(name);
        // The map must not be null, since hasValue and getCellEditor read the mode from it.
        // Filters may be null.
        this.propertyMap = propertyMap;
        this.filters = filters;
    }

    /**
     * Returns the property
     */
    @Override
    public Object getValue() {
        return (file);
    }

    /**
     * Attempts to set property
     */
    @Override
    public boolean setValue(Object o, boolean isUserInput) {
        // Any other value is turned into a path through toString; for example, a String becomes a
        // File of that path.
        if (o instanceof File)
            file = (File) o;
        else if (o == null)
            file = null;
        else
            file = new File(o.toString());
        return true;
    }

    /**
     * The value is only true if it exists and is either a directory or file as appropriate
     * 
     * @return True if the file system object exists and is of the correct type as specified by the mode
     */
    @Override
    public boolean hasValue() {
        boolean b = super.hasValue();
        if (b)
            if (file != null) {
                // Mode "dirOnly" requires an existing directory and "fileOnly" an existing regular
                // file. Any other mode, including none, only requires existence.
                if (dirOnlyValue.equals(propertyMap.getString(modeKey)))
                    return (file.exists() && file.isDirectory());
                else if (fileOnlyValue.equals(propertyMap.getString(modeKey)))
                    return (file.exists() && file.isFile());
                return (file.exists());
            } else
                return isRequired();
        return false;
    }

    /**
     * Returns the cell editor for a file property. Pops up an FileChooser. Currently always returns the same editor off chooser
     * 
     * @return editor The file chooser
     */
    @Override
    public TableCellEditor getCellEditor(JTable table) {
        // The editor is static and shared by every FileProperty. Each setting below must be set
        // on every call, or the previous property's settings would remain.
        if (dirOnlyValue.equals(propertyMap.getString(modeKey)))
            editor.getChooser().setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        else if (fileOnlyValue.equals(propertyMap.getString(modeKey)))
            editor.getChooser().setSelectionMode(JFileChooser.FILES_ONLY);
        else
            editor.getChooser().setSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        editor.getChooser().setMultiSelection(false);
        // Filters from the previously edited property are cleared first.
        editor.getChooser().clearFilters();

        // Elements must be FileFilter instances; a null list adds none.
        for (int i = 0; filters != null && i < filters.size(); i++)
            editor.getChooser().addFilter((FileFilter) filters.get(i));

        String s = propertyMap.getString(showAllFilesKey);
        // Only the exact string "true" offers the all-files filter; a missing key or any other
        // value turns it off.
        editor.getChooser().setShowAllFiles("true".equals(s));

        // set the current directory or file of the chooser from the value. Protect against the property pointing to a non-existent file
        if (file == null || !file.exists()) {
            // A missing or non-existent file clears both the directory and the selection.
            editor.getChooser().setCurrentDirectory((File) null);
            editor.getChooser().setSelectedFile((File) null);
        }

        else if (file.isDirectory()) {
            // A directory opens the chooser inside it with nothing selected.
            editor.getChooser().setCurrentDirectory(file);
            editor.getChooser().setSelectedFile((File) null);
        }

        else {
            editor.getChooser().setCurrentDirectory((File) null);
            // A file is preselected.
            editor.getChooser().setSelectedFile(file);
        }

        // the property name is used to title the cell editor popup
        editor.setTitle(getName());
        // The same static editor is returned for every property.
        return editor;
    }
}

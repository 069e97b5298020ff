package com.miretra.widgets.properties;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.jdom2.Element;

/**
 * A filter to apply to a file chooser - that is a file filter
 */
public class FileNameFilter extends FileFilter {

    /**
     * See {@link #FileNameFilter(Element)}
     */
    private final String description, endsWith;

    /**
     * Constructor
     * 
     * @param e The element with the description attribute and the ends-with attribute. Any file name that ends with the specified string is accepted
     */
    public FileNameFilter(Element e) {
        description = e.getAttributeValue("description");
        // Either attribute may be absent and then stays null.
        endsWith = e.getAttributeValue("ends-with");
    }

    /**
     * All directories and any file with that ends with the specified string
     * 
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File f) {
        // Directories are always accepted so the user can navigate. Files are matched
        // case-insensitively; for example, "Model.XML" passes with ends-with ".xml". With no
        // ends-with only directories pass.
        if ((f != null) && f.isDirectory())
            return true;
        else if (f == null)
            return false;
        else if (endsWith != null)
            return f.getName().toLowerCase().endsWith(endsWith.toLowerCase());
        else
            return false;
    }

    /**
     * The description
     * 
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * See {@link #FileNameFilter(Element)}
     */
    public String getEndsWith() {
        return endsWith;
    }

    /**
     * The description
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return (description);
    }

    /**
     * Equal if the descriptions or the endsWith values are the same
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FileNameFilter) {
            try {
                FileNameFilter that = (FileNameFilter) o;
                // Filters are equal when the description or the suffix matches. A null description
                // on the other filter throws before the suffix is compared, giving false.
                if (that.getDescription().equals(getDescription()) || that.getEndsWith().equals(getEndsWith()))
                    return true;
            } catch (Exception e) {
                // ok: return false
            }
        } else if (o instanceof String)

            try {
                // Strings are compared with the suffix, not with the description that toString
                // returns.
                if (((String) o).equals(getEndsWith()))
                    return true;
            } catch (Exception e) {
                // ok: return false
            }

        return false;
    }
}

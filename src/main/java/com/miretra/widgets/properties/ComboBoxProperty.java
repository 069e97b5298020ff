package com.miretra.widgets.properties;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Property that uses a JComboBox as an editor
 */
public class ComboBoxProperty extends Property {

    /**
     * The editor - gets created from the list of choices
     */
    private DefaultCellEditor editor = null;

    /**
     * Constructor
     * 
     * @param name The name of the property
     * @param choices The possible combo-box choices may be empty or null - in which case the only possible choice is a single item "None"
     */
    public ComboBoxProperty(String name, List choices) {
        super(name);
        setChoices(choices);
    }

    /**
     * Set the Combo box selections
     * 
     * @param choices The options available
     */
    public void setChoices(List choices) {
        JComboBox combo = new JComboBox();

        // A placeholder "None" item with key 0 keeps the combo from ever being empty, which
        // setValue(null) relies on.
        if ((choices == null) || (choices.size() == 0))
            combo.addItem(new ChoiceItem(0, "None"));
        else
            for (int i = 0; i < choices.size(); i++)
                combo.addItem(choices.get(i));

        // A new combo and editor replace the old ones, so the previous selection is not kept.
        editor = new DefaultCellEditor(combo);
    }

    /**
     * Returns the combo box editor
     */
    @Override
    public TableCellEditor getCellEditor(JTable table) {
        return editor;
    }

    /**
     * Returns the editor's value
     */
    @Override
    public Object getValue() {
        return editor.getCellEditorValue();
    }

    /**
     * The key
     */
    @Override
    public String getText() {
        // The key as decimal text; for example, key 3 gives "3".
        return (getValue() == null) ? null : ((ChoiceItem) getValue()).getKey() + "";
    }

    /**
     * Sets the value in the combo box either by searching for the key if it is not a choice item or by selecting the object
     * otherwise
     */
    @Override
    public boolean setValue(Object val, boolean isUserInput) {
        // Null selects the first item rather than clearing the selection.
        if (val == null)
            ((JComboBox) editor.getComponent()).setSelectedIndex(0);
        else if (val instanceof ChoiceItem)
            ((JComboBox) editor.getComponent()).setSelectedItem(val);
        else {
            JComboBox combo = (JComboBox) editor.getComponent();
            // Other values are matched by their text against each key's text, so Integer 3 and "3"
            // both select key 3. With no match the selection stays unchanged.
            for (int i = 0; i < combo.getItemCount(); i++)
                if (val.toString().equals(((ChoiceItem) combo.getItemAt(i)).getKey() + "")) {
                    combo.setSelectedIndex(i);
                    return true;
                }
        }

        // True is returned whether or not anything was selected.
        return true;
    }

}

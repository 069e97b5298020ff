package com.miretra.widgets.popup;

import com.miretra.logging.HeadwayLogger;

/**
 * A popper specific to any normal table
 */
public class TablePopupHandler extends PopupHandler {

    /**
     * Constructs <code>TablePopupHandler</code>
     * 
     * @param owner The top-level machine
     */
    public TablePopupHandler(PopupMenuBuilder owner) {
        super(owner);
    }

    /**
     * Records the table hit and the value of the hit cell on the popup context
     */
    @Override
    protected final void onPress(PopupContext context) {
        // Building the hit info fails when the component is not a JTable or the click is outside
        // the cells. The context is then left without data.
        try {
            TableHitInfo info = new TableHitInfo(context.getEvent());
            Object data = info.getCellValue();

            try {
                // The hit info is stored as the value so onSelect can select the row.
                context.setValue(info);
                context.setData(data);
                // Moves the menu down to the next row boundary.
                context.setYOffset(distanceToNextMultiple(context.getEvent().getY(), info.table.getRowHeight()));
            } catch (Exception ignore) {
                HeadwayLogger.info("[TablePopupMachine] Unexpected error " + ignore);
            }
        } catch (Exception e) {
            // can ignore: may be triggered from other active elements: ignore
        }
    }

    /**
     * Selects the relevant row
     */
    @Override
    protected void onSelect(PopupContext context) {
        // Only reached when the hit cell had a non-null value.
        TableHitInfo info = (TableHitInfo) context.getValue();
        if (info != null)
            info.selectRow();
    }

}

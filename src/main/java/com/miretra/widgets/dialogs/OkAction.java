/*
 * Action for the "OK" button. Only when the dialog's page validates the dialog's data does it hide
 * the dialog and then call onConfirmed.
 */
package com.miretra.widgets.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {
  final ParentDialog dialog;

  OkAction(ParentDialog d) { 
    super("OK"); 
    dialog = d;
  }
  
  @Override
  public void actionPerformed(ActionEvent ae) {
    if (dialog.page.validate(dialog.data)) {
      dialog.setVisible(false);
      dialog.onConfirmed();
    }    
  }
  
}

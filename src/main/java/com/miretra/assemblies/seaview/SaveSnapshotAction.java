/*
 * Asks an optional profiler controller, found by class name through reflection, to write a memory
 * snapshot, then reports the outcome in a message box. Any failure, including a missing class or
 * method, is shown as an error message.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.actions.ActionHandler;

import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.JOptionPane;

class SaveSnapshotAction extends ActionHandler {

    final MemoryStatsDialog owner;

    SaveSnapshotAction(MemoryStatsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void perform(Action action) {

        int type;
        String msg;
        try {
            Class c = Class.forName("com.yourkit.api.Controller");
            Method cma = c.getMethod("captureMemorySnapshot", new Class[0]);
            Object controller = c.newInstance();
            // Invoked with an empty argument array because the method takes no parameters; the
            // returned string is shown as the place the file was saved.
            String result = (String) cma.invoke(controller, new Class[0]);

            type = JOptionPane.INFORMATION_MESSAGE;
            // The html prefix makes the option pane render the message as HTML.
            msg = "<html>The memory snapshot file has been saved to "
                    + result;
        } catch (Exception ft) {
            type = JOptionPane.ERROR_MESSAGE;
            msg = "<html>Unable to create and/or save memory snapshot<p>This is because <ol><li>The yjp-controller-api-redist.jar is not on your class path, or <li>The application is not running in profile mode, or<li>Something else went wrong...</ol>Whichever, please note that this is a backdoor feature and not really supported ;-)";
        }

        JOptionPane.showMessageDialog(owner, msg, "Save memory snapshot",
                type);
    }

}

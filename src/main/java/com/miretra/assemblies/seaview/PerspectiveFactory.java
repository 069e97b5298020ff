/*
 * Builds perspective nodes and components from XML using one constructor-argument array shared
 * with the superclass: slot 0 holds a regional controller and slot 1 the element being built.
 * createNode fills slot 0 when it meets a "perspective" element, and createComponent fills slot 1
 * just before delegating. As a result, components built after a perspective node receive that
 * node's controller until the next perspective element resets the slot.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.RegionalPerspective;
import com.miretra.widgets.layout.LayoutComponent;
import com.miretra.widgets.perspective.PerspectiveComponentFactory;
import com.miretra.widgets.perspective.PerspectiveContainer;
import com.miretra.widgets.perspective.PerspectiveNode;

import java.lang.reflect.Constructor;

import org.jdom2.Element;

class PerspectiveFactory extends PerspectiveComponentFactory {
    final TabbedConfig owner;

    final BrowserController controller;

    PerspectiveFactory(TabbedConfig owner, Class[] ctrClasses,
            Object[] ctrParams, BrowserController controller) {
        super(ctrClasses, ctrParams);
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public LayoutComponent createComponent(Element el) {
        // Slot 1 lines up with the Element type in the constructor signature that TabbedConfig
        // passes in.
        constructorArgs[1] = el;
        return super.createComponent(el);
    }

    @Override
    public PerspectiveNode createNode(Element el, PerspectiveContainer parent) {
        if ("perspective".equals(el.getName())) {

            // create the controller
            constructorArgs[0] = null;
            String controllerClass = el.getAttributeValue("controller");
            if (controllerClass != null) {
                try {
                    // The controller attribute must name a class with a public constructor that
                    // takes a BrowserController; any failure to find or build it is logged and
                    // falls through to the default.
                    Class c = Class.forName(controllerClass);
                    Constructor ctr = c
                            .getConstructor(new Class[] { BrowserController.class });
                    constructorArgs[0] = ctr.newInstance(new Object[] { controller });
                } catch (Exception e) {
                    HeadwayLogger.logStackTrace(e);
                }
            }

            if (constructorArgs[0] == null) {
                // if the controller cannot be loaded, a regional controller is
                // used instead.
                constructorArgs[0] = new RegionalController(controller);
            }

            // A custom controller class that is not a RegionalController subtype makes this cast
            // throw a ClassCastException.
            RegionalController regionalController = (RegionalController) constructorArgs[0];

            String hierarchy = el.getAttributeValue("hierarchy");

            // Without a hierarchy attribute the controller keeps whatever hierarchy it was built
            // with.
            if (hierarchy != null) {
                regionalController.setHierarchy(controller.getWindowConfig().getLanguagePack()
                        .getHierarchy(hierarchy));
            }
            return new RegionalPerspective(el, parent, this, regionalController);
        }

        return super.createNode(el, parent);
    }
}

package com.miretra.widgets.frames;

import com.miretra.util.ClassNameUtil;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.jdom2.Element;

/**
 * A frame that displays a windowlet
 */
public class WindowletFrame extends FrameBase {

    /**
     * The content
     */
    private com.miretra.widgets.windowlet.Windowlet content;

    /**
     * The wrapping content pane
     */
    private WindowletPanel wrapper;

    /**
     * The desktop component containing the specified child
     * 
     * @param e The windowlet frame XML
     * @param parent The parent
     * @param f The factory
     */
    public WindowletFrame(Element e, FrameContainer parent, WindowletFactory f) {
        // getView and getContent throw IllegalStateException until buildChild has set the content
        // and wrapper.
        super(e, parent, false);
        build(f);
    }

    /**
     * Creates the windowlet from the single child windowlet element, showing the stack trace if this fails
     */
    @Override
    protected void buildChild(WindowletFactory f) {
        // The element must hold exactly one windowlet child, as the message says.
        List l = super.getRequiredChildren("windowlet", 1, 1, "Windowlet frames require a single child windowlet element");

        // Any factory failure is turned into an error windowlet showing the stack trace. This way
        // the frame always gets content and a wrapper instead of failing to build.
        try {
            content = f.createWindowlet((Element) l.get(0));
        } catch (Exception e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(baos));

            StringBuffer sb = new StringBuffer();
            sb.append("<html><b>Error loading component. Stack trace follows</b><p><small><pre>");
            sb.append(escapeHtml(baos.toString()));
            sb.append("</pre></small></html>");

            JLabel lab = new JLabel(sb.toString());
            lab.setBackground(Color.WHITE);
            lab.setForeground(Color.RED);
            lab.setOpaque(true);
            lab.setVerticalAlignment(JLabel.TOP);

            content = new com.miretra.widgets.windowlet.ComponentWindowlet(
                    new JScrollPane(lab), "Error");
        }

        // Reached on both the success and the error path, so after buildChild the wrapper is never
        // null.
        wrapper = new WindowletPanel(this, content);
    }

    /**
     * Returns the display for this component
     */
    @Override
    public Component getView() {
        if (wrapper == null)
            throw new IllegalStateException();

        return wrapper;
    }

    /**
     * Returns the content
     */
    public com.miretra.widgets.windowlet.Windowlet getContent() {
        if (content == null)
            throw new IllegalStateException();

        return content;
    }

    /**
     * Returns the default id for this component: the lower-case class name of the content without any "windowlet" suffix.
     */
    @Override
    protected String getWindowletName() {
        // Before the content exists, the superclass name is used. For example, "TextWindowlet"
        // becomes "textwindowlet" (13 chars); the 9-char suffix is dropped, leaving "text".
        if (content != null) {
            String cn = ClassNameUtil.getShortName(content).toLowerCase();

            if (cn.endsWith("windowlet"))
                cn = cn.substring(0, cn.length() - 9);

            return cn;
        }

        return super.getWindowletName();
    }

    /**
     * Passes the title on to the content
     */
    @Override
    protected void updateTitle() {
        // Requires content to be set. A call before buildChild has run throws
        // NullPointerException.
        content.setTitle(getTitle());
    }

    /**
     * Changes the active state, also on the wrapping content pane
     */
    @Override
    public void setActive(boolean set) {
        super.setActive(set);

        // May run before buildChild has created the wrapper, hence the null check.
        if (wrapper != null)
            wrapper.setActive(set);
    }

    @Override
    public boolean allowsChildren() {
        return true;
    }

    /**
     * Escapes the characters that HTML would read as markup
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}

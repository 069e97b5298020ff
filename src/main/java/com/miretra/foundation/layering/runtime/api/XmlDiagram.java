package com.miretra.foundation.layering.runtime.api;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

import org.jdom2.Element;

/**
 * A diagram read from a diagram element (as in LayeringSystemCalculator.calculate, with a
 * "violations" count). The grid
 * is inline, or in the file named by the "file" attribute, relative to the directory.
 */
public class XmlDiagram implements IDiagram {

	private final Element e;

	private final File dir;

	private LayeringModel model;

	public XmlDiagram(Element e, File dir) {
		this.e = e;
		this.dir = dir;
	}

	public String getName() {
		return e.getAttributeValue("name");
	}

	public String getDescription() {
		return e.getAttributeValue("description");
	}

	public int getViolationCount() {
		try {
			return Integer.parseInt(e.getAttributeValue("violations", "0"));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public LayeringModel getModel() {
		if (model == null) {
			try {
				LayeringSystem sys = e.getChild("grid") != null ? new LayeringSystem(e)
						: e.getAttributeValue("file") != null ? LayeringSystem.read(new File(dir, e.getAttributeValue("file")))
						: null;
				model = sys != null && sys.getLayeringModelCount() > 0 ? sys.getLayeringModel(0) : null;
			} catch (Exception ex) {
				HeadwayLogger.info("Could not read diagram " + getName() + ": " + ex.getMessage());
			}
		}
		return model;
	}
}

package com.miretra.foundation.layering;

import com.miretra.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * The layering diagrams of a project (an arch.hpx file): a list of layering models.
 * <p>
 * XML: {@code <layering separator="."><grid name=".." ...>...</grid>...</layering>}, one grid
 * element per diagram as LayeringModel writes it.
 */
public class LayeringSystem extends LayeringConfig {

	public static final String ELEMENT = "layering";

	protected final List<LayeringModel> models = new ArrayList<>();

	public LayeringSystem(char separator) {
		super(separator);
	}

	/**
	 * Reads the diagrams of an arch element. A bare grid element is read as one diagram.
	 */
	public LayeringSystem(Element arch) {
		super(separatorOf(arch));
		load(arch);
	}

	private static char separatorOf(Element arch) {
		String s = arch == null ? null : arch.getAttributeValue("separator");
		return s != null && s.length() == 1 ? s.charAt(0) : '.';
	}

	/**
	 * Reads an arch file. A file that is not well formed gives an IOException with the parser's
	 * message.
	 */
	public static LayeringSystem read(File file) throws IOException {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			return new LayeringSystem(builder.build(in).getRootElement());
		} catch (JDOMException e) {
			throw new IOException("Diagram file " + file + " is not well formed: " + e.getMessage(), e);
		} finally {
			StreamUtil.close(in);
		}
	}

	/**
	 * Adds the diagrams of an arch element to this system.
	 */
	public void load(Element arch) {
		if (arch == null) {
			return;
		}
		List<Element> grids = "grid".equals(arch.getName()) ? List.of(arch) : arch.getChildren("grid");
		for (Element grid : grids) {
			LayeringModel m = createModel();
			m.loadRows(grid);
			addLayeringModel(m);
		}
	}

	public Element toElement() {
		Element e = new Element(ELEMENT);
		e.setAttribute("separator", String.valueOf(separator));
		for (LayeringModel m : models) {
			e.addContent(m.toElement(0));
		}
		return e;
	}

	public final int getLayeringModelCount() {
		return models.size();
	}

	public final LayeringModel getLayeringModel(int index) {
		return models.get(index);
	}

	public void addLayeringModel(LayeringModel model) {
		models.add(model);
	}

	public void removeLayeringModel(LayeringModel model) {
		models.remove(model);
	}

	/**
	 * Runs a change on the system or one of its models, recording it for undo where the change
	 * asks for it.
	 */
	public String execute(LayeringChange change) {
		LayeringModel m = change.getModel();
		return m != null && models.contains(m) ? m.getRoot().submit(change) : change.execute();
	}
}

package com.miretra.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import org.jdom2.output.Format;

/**
 * Writes an XML document to a stream as it goes, one element at a time, in UTF-8. Attributes are
 * written into the element started last, so they must come before its child elements. The output
 * is flushed when the outermost element ends; the stream is not closed.
 */
public class XMLPrinter {

	private final Writer out;

	private final Deque<String> open = new ArrayDeque<>();

	/** True while the start tag of the innermost element is not yet closed */
	private boolean inTag;

	public XMLPrinter(OutputStream stream) {
		this.out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
		print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	public void startElement(String name) {
		closeTag();
		print(indent() + "<" + name);
		open.push(name);
		inTag = true;
	}

	/**
	 * Adds an attribute to the element started last; the value is written as its text.
	 */
	public void attribute(String name, Object value) {
		if (!inTag)
			throw new IllegalStateException("Attribute " + name + " outside a start tag");
		print(" " + name + "=\"" + Format.escapeAttribute(Format.getPrettyFormat().getEscapeStrategy(), String.valueOf(value)) + "\"");
	}

	public void endElement(String name) {
		String top = open.pop();
		if (!top.equals(name))
			throw new IllegalStateException("End of " + name + " inside " + top);
		if (inTag)
			print("/>\n");
		else
			print(indent() + "</" + name + ">\n");
		inTag = false;
		if (open.isEmpty()) {
			try {
				out.flush();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private void closeTag() {
		if (inTag)
			print(">\n");
		inTag = false;
	}

	private String indent() {
		return "  ".repeat(open.size());
	}

	private void print(String s) {
		try {
			out.write(s);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

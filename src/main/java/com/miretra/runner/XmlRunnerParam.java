/*
 * Builds one runner parameter from a param element, reading key, name, type, required and default
 * through an XmlPropertyMap over that element. The type string maps case-insensitively to a
 * numeric kind. Only the choice and file kinds go on to read option and filter children, while
 * every kind turns its description child into an html string. The getters return the stored
 * values; key() carries a 'params.' prefix that option() strips off.
 */
package com.miretra.runner;

import com.miretra.util.properties.PropertyMap;
import com.miretra.util.properties.XmlPropertyMap;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.properties.ChoiceItem;
import com.miretra.widgets.properties.FileNameFilter;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class XmlRunnerParam implements RunnerParam {

	private final String propertyPath;
	
	private final String label;
	
	private String description = null;
	
	private List options = null;
	
	private List filters = null;

	private final int type;
	
	private final boolean required;
	
	private final String defaultValue;

	private final PropertyMap properties;
	
	XmlRunnerParam(Element elParam) {
		this.properties = new XmlPropertyMap(elParam);
		
		// Key verbose gives params.verbose, which is the form that findParam and arg conditions
		// must match.
		this.propertyPath = "params." + properties.getRequired("key");

		this.label = properties.getRequired("name");
		this.required = properties.getBoolean("required", false);
		this.defaultValue = properties.getString("default");
		
		String typeString = properties.getRequired("type");
		// Codes are header 1, boolean 2, int 3, string 4, file 5 and choice 6; AppRunner accepts
		// only kind 2 as an argument condition. Any other type string throws.
		if ("boolean".equalsIgnoreCase(typeString)) {
			this.type = 2;
		} else if ("int".equalsIgnoreCase(typeString)) {
			this.type = 3;
		} else if ("string".equalsIgnoreCase(typeString)) {
			this.type = 4;			
		} else if ("file".equalsIgnoreCase(typeString)) {
			this.type = 5;			
		} else if ("choice".equalsIgnoreCase(typeString)) {
			this.type = 6;
		} else if ("header".equalsIgnoreCase(typeString)) {
			this.type = 1;
		} else {
			throw new IllegalArgumentException("Unknown parameter type '" + typeString + "'");			
		}

		readDescription(elParam);

		// choice parameters
		if (this.type == 6) {
			readOptions(elParam);
		}
		
		// file parameters
		if (this.type == 5) {
			readFilters(elParam);
		}
		
	}

	private void readDescription(Element elParam) {
		// look for the description child
		Element elDescription = elParam.getChild("description");
		if (elDescription == null) {
			this.description = null;
		} else {
			// Renames the child in the parsed tree itself, not a copy, so it stays named html for
			// anything else that reads that element.
			elDescription.setName("html"); // replace the description with an html tag
			this.description = XmlUtils.toXmlString(elDescription);
		}
	}
	
	private void readOptions(Element elParam) {
		List options = elParam.getChildren("option");
		// With no option children, options stays null rather than empty, so choices() can return
		// null.
		if (options == null || options.size() <= 0) {
			this.options = null;
		} else {
			this.options = new ArrayList();
			for (int i = 0; i < options.size(); i++) {
				this.options.add(new ChoiceItem((Element)options.get(i)));
			}			
		}
	}
	
	private void readFilters(Element elParam) {
		List filters = elParam.getChildren("filter");
		// With no filter children this is null rather than an empty list, so callers of fileFilters()
		// must allow for null.
		if (filters == null || filters.size() <= 0) {
			this.filters = null;
		} else {
			this.filters = new ArrayList();
			for (int i = 0; i < filters.size(); i++) {
				this.filters.add(new FileNameFilter((Element)filters.get(i)));
			}			
		}
	}
	
	@Override
	public String label() {
		return this.label;
	}

	@Override
	public String description() {
		return this.description;
	}

	@Override
	public List choices() {
		return this.options;
	}

	@Override
	public List fileFilters() {
		return this.filters;
	}
	
	@Override
	public PropertyMap attributes() {
		return this.properties;
	}

	@Override
	public int kind() {
		return this.type;
	}

	@Override
	public String key() {
		return this.propertyPath;
	}

	@Override
	public String option() {
		// Strips the prefix added in the constructor, giving back the raw key: params.verbose
		// becomes verbose.
		return this.propertyPath.substring("params.".length());
	}

	@Override
	public String defaultValue() {
		return this.defaultValue;
	}

	@Override
	public boolean isRequired() {
		return this.required;
	}

}

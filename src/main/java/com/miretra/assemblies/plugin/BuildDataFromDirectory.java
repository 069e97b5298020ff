/*
 * Loads a build's diagrams, violations, actions and offenders from XML files with fixed names in
 * one directory and turns each file's elements into model objects. Each getter is independent: it
 * checks the stored path, parses its own file with a new parser from createSaxBuilder, and wraps
 * the root's children. The directory path is the only shared state, so the getters can be called
 * in any order and as often as needed. Any read or parse failure is logged and ends in a list,
 * which is either empty or holds what was built before the failure.
 */
package com.miretra.assemblies.plugin;

import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.foundation.layering.runtime.api.XmlDiagram;
import com.miretra.foundation.layering.runtime.api.XmlViolation;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.foundation.restructuring.xml.ActionsLoader;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class BuildDataFromDirectory implements IBuildData {

	/**
	 * Set once by the constructor; when null or blank, every getter logs and returns an empty list
	 * without touching the file system.
	 */
	private String directoryPath = null;
	
	public BuildDataFromDirectory(String directoryPath) {
		this.directoryPath = directoryPath;
	}

	// parser that does not resolve external entities or DTDs
	private static SAXBuilder createSaxBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	public List<IDiagram> getBuildDiagrams()  {
		List<IDiagram> diagrams= new ArrayList<IDiagram>();
		
		// Trimming makes a whitespace-only path such as "  " count as unset, so the method returns
		// before any File is built.
		if (directoryPath==null || directoryPath.trim().equals("")) {
			HeadwayLogger.info("Path to diagrams.xml not set");
			return diagrams;
		}
		
		try {

			// A relative path is resolved against the process working directory, as java.io.File
			// does.
			File dir = new File(directoryPath);
			File diagramsFile = new File(dir,"diagrams.xml");		
			
			// The builder opens and closes the file itself, so no file handle outlives the call.
			Document doc = createSaxBuilder().build(diagramsFile);		    
		    Element rootEl = doc.getRootElement();
		    
		    // Only direct children named "diagram" are used; other element names are skipped, and
		    // the list is untyped, so each entry is cast.
		    List<?> children = rootEl.getChildren("diagram");
		    for (Object object : children) {
				Element el = (Element) object;
				// Unlike violations, each diagram also gets the directory, so it has a base for
				// locating related data.
				IDiagram diagram = new XmlDiagram(el,dir);
				diagrams.add(diagram);
			}
		} catch (Exception ex) {
			HeadwayLogger.info("Could not load diagrams.xml from path: "+directoryPath);
		}
		
		return diagrams;
	}

	public List<IViolation> getBuildViolations() {
		List<IViolation> violationsList= new ArrayList<IViolation>();
		
		if (directoryPath==null || directoryPath.trim().equals("")) {
			HeadwayLogger.info("Path to violations.xml not set");
			return violationsList;
		}
		
		try {
			File dir = new File(directoryPath);
			File violationsFile = new File(dir,"violations.xml");		
			
			Document doc = createSaxBuilder().build(violationsFile);		    
		    Element rootEl = doc.getRootElement();
		    
		    // Same pattern as diagrams, but only "violation" children are wrapped, and no
		    // directory is passed.
		    List<?> children = rootEl.getChildren("violation");
		    for (Object object : children) {
				Element el = (Element) object;
				IViolation violation = new XmlViolation(el);
				violationsList.add(violation);
			}
		} catch (Exception ex) {
			HeadwayLogger.info("Could not load violations.xml from path: "+directoryPath);
		}
		
		return violationsList;
	}

	public List<IAction> getBuildActionsList() {
		List<IAction> actionsList= new ArrayList<IAction>();
		
		if (directoryPath==null || directoryPath.trim().equals("")) {
			HeadwayLogger.info("Path to actions.xml not set");
			return actionsList;
		}
		
		try {

			File dir = new File(directoryPath);
			File actionsFile = new File(dir,"actions.xml");		
			
			Document doc = createSaxBuilder().build(actionsFile);		    
		    Element rootEl = doc.getRootElement();
		    
		    // Reading the actions' element structure is left to ActionsLoader; this method only
		    // supplies the root element.
		    ActionsLoader loader = new ActionsLoader(rootEl);
		    // The empty list is replaced only when loadActions returns, so a failure inside it
		    // leaves the empty list from the start of the method.
		    actionsList=loader.loadActions();
		    
		} catch (Exception ex) {
			HeadwayLogger.info("Could not load actions.xml from path: "+directoryPath);
		}
		
		return actionsList;
	}
	
	

	public List<IOffender> getBuildOffenders() {
		List<IOffender> offendersList= new ArrayList<IOffender>();
		
		if (directoryPath==null || directoryPath.trim().equals("")) {
			HeadwayLogger.info("Path to offenders.xml not set");
			return offendersList;
		}
		
		
		
		try {

			File dir = new File(directoryPath);
			File offendersFile = new File(dir,"offenders.xml");		
			
			Document doc = createSaxBuilder().build(offendersFile);		    
		    Element rootEl = doc.getRootElement();
		    
		    // Unlike the other getters, every direct child is taken whatever its element name.
		    List<?> children = rootEl.getChildren();
		    for (Object object : children) {
				Element el = (Element) object;
				// Each offender is given this object as well as its element, so it keeps a
				// reference back to this build data.
				XmlOffender offender = new XmlOffender(this, el);
				offendersList.add(offender);
			}
			
		} catch (Exception ex) {
			HeadwayLogger.info("Could not load offenders.xml from path: "+directoryPath);
		}
		
		return offendersList;
	}
	
}

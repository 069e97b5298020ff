package com.miretra.seaview;

import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.actions.ActionContext;
import com.miretra.widgets.actions.MenuBuilder;
import com.miretra.widgets.workspace.WorkspaceHelp;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JMenuBar;

import org.jdom2.Element;

/**
 * Creates, opens and edits a language pack's project files, from files, XML elements, the GUI,
 * the command line (with its usage text) and headless arguments.
 */
public interface ProjectFactory {

	/** @return new settings with the pack's defaults. */
	ModelSettings createEmptySettings();

	/** @return the settings read from a project file or data file. */
	ModelSettings loadSettings(File projectFile);

	/** @return the project of a project file or data file. */
	ProjectFile openFile(File projectFile);

	/** @return a project (without a file) from its settings element. */
	ProjectFile openFromElement(Element settings);

	/** @return the project named by the GUI's arguments, or null. */
	ProjectFile openFromGui(ArgList args);

	/** @return whether the command-line arguments from index arg on name a project. */
	boolean testForProject(int arg, ArgList args);

	/** @return the project named by the command-line arguments from index arg on. */
	ProjectFile openProjectFromCli(int arg, ArgList args);

	/** @return the project named by a headless operation's arguments (context: OperationContext). */
	ProjectFile openHeadless(Object context, HashMap args);

	/** @return the lines describing the command-line project arguments. */
	String[] getUsageDescription();

	/** @return command-line examples. */
	String[] getCliUsageExamples();

	/** @return a new project set up by the user, or null if cancelled. */
	ProjectFile newProject(Component parent, Object item);

	/** @return 0 if unchanged or cancelled, 1 if the settings were replaced, 2 if the model must also be rebuilt. */
	int editProject(ProjectFile project, Component parent);

	/** @return the help for the pack's transformations. */
	WorkspaceHelp createHelper();

	/** Adds the pack's own menu to the menu bar. */
	void addFlavorMenu(JMenuBar menubar, MenuBuilder builder, ActionContext context);
}

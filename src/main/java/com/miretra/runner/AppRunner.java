/*
 * Runs an external program. The constructor picks the executable attribute that matches the host
 * platform and reads each arg child as a template, binding conditional arguments to a boolean
 * parameter. buildCommand expands the executable and each argument against the run context and
 * drops arguments whose condition is unset. A remove-if-null argument that expands to its own text
 * also removes the earlier argument it names.
 */
package com.miretra.runner;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;
import com.miretra.util.template.TemplateText;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class AppRunner extends AbstractRunner {

	private final ExecutablePath executable;

	private final List<RunnerArgument> args = new ArrayList<RunnerArgument>();

	public AppRunner(Flavor flavor, Element elRunner) {
		// Must come first: it fills the parameter list that findParam searches when conditions are
		// bound below.
		super(flavor, elRunner);


		Element elApp = XmlUtils.requireChild(elRunner, "app");

		HostUtils hostUtils = HostUtils.getInstance();
		if (hostUtils.isMACosx() && elApp.getAttribute("mac") != null) {
			executable = new ExecutablePath(this, XmlUtils.requireAttribute(elApp, "mac").getValue());
		} else if (hostUtils.isNix() && elApp.getAttribute("unixLike") != null) {
			executable = new ExecutablePath(this, XmlUtils.requireAttribute(elApp, "unixLike").getValue());
		} else if (hostUtils.isWindows()) {
			String osArch = System.getProperty("os.arch");
			HeadwayLogger.info(osArch);
			// '86' is tested before '64', so an os.arch value containing both, such as x86_64,
			// selects win32, while amd64 selects win64. Anything else, or a missing attribute,
			// falls back to exe.
			if (osArch.contains("86") && elApp.getAttribute("win32") != null) {
				executable = new ExecutablePath(this, XmlUtils.requireAttribute(elApp, "win32").getValue());
				HeadwayLogger.info("Win32 found = " + executable);
			} else if (osArch.contains("64") && elApp.getAttribute("win64") != null) {
				executable = new ExecutablePath(this, XmlUtils.requireAttribute(elApp, "win64").getValue());
				HeadwayLogger.info("Win64 found = " + executable);
			} else {
				executable = new ExecutablePath(this, XmlUtils.requireAttribute(elApp, "exe").getValue());
				HeadwayLogger.info("Architecture independent = " + executable);
			}
		} else {
			executable = new ExecutablePath(this, XmlUtils.requireAttribute(elApp, "exe").getValue());
		}

		List children = elApp.getChildren("arg");
		for (int i = 0; i < children.size(); i++) {
			Element elArg = (Element)children.get(i);
			RunnerArgument arg = new RunnerArgument(elArg.getTextTrim(), elArg);
			args.add(arg);

			String condition = elArg.getAttributeValue("condition");
			if (condition != null) {
				// The condition must give the full key, so condition="params.verbose" matches a
				// parameter declared with key verbose.
				RunnerParam rp = findParam(condition);
				// only boolean parameters (kind 2) can act as conditions
				if (rp != null && rp.kind() == 2) {
					arg.setCondition(rp);
				} else {
					throw new IllegalArgumentException("Conditional parameter '" + condition + " incorrectly defined!");
				}
			}
		}

	}


	@Override
	public String[] buildCommand(RunContext context) {
		ArrayList cmdLine = new ArrayList();

		cmdLine.add(expand(executable, context, true));
		for (int i = 0; i < args.size(); i++) {
			RunnerArgument arg = args.get(i);
			// An argument counts as null when expanding it yields the same string as toString().
			// It is then left out, and remove(Object) drops only the first earlier entry equal to
			// remove-arg, so that flag must come before this argument.
			if (arg.isRemoveIfNull() && expand(arg, context, true).equals(arg.toString())) {
				if (arg.getRemoveArg() != null) { 
					cmdLine.remove(arg.getRemoveArg());
				}
			} else {
				if (arg.getCondition() == null || context.isParamSet(arg.getCondition())) {
					cmdLine.add(expand(arg, context, true));					
				}
			}
		}

		String[] runParams = new String[cmdLine.size()];
		for (int i = 0; i < cmdLine.size(); i++) {
			runParams[i] = cmdLine.get(i).toString();
		}

		return runParams;


	}


	/**
	 * An unresolved variable is logged and written out as its segmentText, so it stays visible in
	 * the command.
	 */
	private String expand(TemplateText arg, RunContext context, boolean doExpand) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < arg.segmentCount(); i++) {
			if (arg.isVariable(i)) {
				Object expanded = context.resolve(arg.variableName(i));
				if (expanded != null) {
					buff.append(expanded.toString());
				} else {
					HeadwayLogger.info("Warning: Unresolved variable " + arg.variableName(i));
					buff.append(arg.segmentText(i));
				}
			} else {
				buff.append(arg.segmentText(i));
			}
		}
		return buff.toString();
	}


}

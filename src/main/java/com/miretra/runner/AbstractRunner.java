/*
 * Parses the params children of a runner element into an ordered list of parameters, and renders
 * the command a subclass builds as one display string. Subclasses must call this constructor
 * first, because findParam searches the list it fills.
 */
package com.miretra.runner;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public abstract class AbstractRunner implements RunnerSpec {

	protected final Flavor flavor;
	
	private final List<RunnerParam> params = new ArrayList<RunnerParam>();
	
	@SuppressWarnings("unchecked")
	public AbstractRunner(Flavor flavor, Element elRunner) {
		this.flavor = flavor;
		
		if (!elRunner.getName().equals("runner")) {
			throw new IllegalArgumentException("Expected an element called 'runner' but got '" + elRunner.getName() + "'");
		}

		Element elParams = XmlUtils.requireChild(elRunner, "params");
		List paramElements = elParams.getChildren("param");
		for (int i = 0; i < paramElements.size(); i++) {
			this.params.add(new XmlRunnerParam((Element)paramElements.get(i)));
		}
	}

	@Override
	public final Flavor owner() {
		return this.flavor;
	}
	
	@Override
	public final int parameterCount() {
		return params.size();	
	}
	
	@Override
	public final RunnerParam parameterAt(int i) {
		return params.get(i);
	}
	
	/**
	 * Matches against key(), which for XmlRunnerParam includes the 'params.' prefix. It returns
	 * the first match, or null if none matches.
	 */
	public final RunnerParam findParam(String key) {
		for (int i = 0; i < params.size(); i++) {
			RunnerParam param = parameterAt(i);
			if (param.key().equals(key)) {
				return param;
			}
		}
		return null;
	}
	
	@Override
	public String describeRun(RunContext context) {
		StringBuffer sbCmdLine = new StringBuffer();
		
		String[] cmdLineArg = buildCommand(context);
		// A space follows every argument, so the result ends with one: [My App, -v] becomes "My
		// App" -v followed by a space.
		for (int i = 0; i < cmdLineArg.length; i++) {
			sbCmdLine.append(quote(cmdLineArg[i])).append(" ");
		}
		
		HeadwayLogger.info(getClass().getName() + " command: " + sbCmdLine.toString());
		
		return sbCmdLine.toString();
	}
	
	private String quote(String string) {
		// Only a plain space triggers quoting; any other argument is returned unchanged.
		return string.indexOf(' ') == -1 ? string : "\"" + string + "\"";
	}
	
}

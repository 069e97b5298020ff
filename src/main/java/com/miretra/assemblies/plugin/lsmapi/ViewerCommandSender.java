/*
 * Builds JSON messages for the viewer and sends each one over a single ViewerConnection. Simple
 * commands are ready-made strings, structured commands come from command objects' toJson, and
 * replies are built with javax.json. Methods that send nodes first rewrite each node's pattern
 * from its own getPattern(node) result, so the serialized node carries that derived pattern. Send
 * errors are printed and never reach the caller.
 */
package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandRefresh;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandSetBackgroundColor;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandShowFat;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandShowItemNode;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandShowTangle;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandShowViolation;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.eclipse.jetty.websocket.api.Session;

public class ViewerCommandSender {
	
	// used to send commands and replies to viewer
	
	private ViewerConnection connection=null;
	
	/**
	 * Start of a JSON object; for example the toggleShowSize field becomes
	 * {"commandName":"toggleShowSize"}.
	 */
	private final String commandPrefix="{\"commandName\":\"";
	private final String responsePrefix="{\"cmdResponseFor\":\"";
	
	private final String toggleShowSizeCommand=commandPrefix+"toggleShowSize"+"\"}";
	private final String toggleHierarchyCommand=commandPrefix+"toggleHierarchy"+"\"}";
	private final String toggleDetailCommand=commandPrefix+"toggleDetail"+"\"}";
	private final String collapseToRootCommand=commandPrefix+"collapseToRoot"+"\"}";
	private final String backCommand=commandPrefix+"back"+"\"}";
	private final String nextCommand=commandPrefix+"next"+"\"}";
	private final String showHelpCommand=commandPrefix+"showHelp"+"\"}";
	private final String hideHelpCommand=commandPrefix+"hideHelp"+"\"}";
	
	private final String whichIdeResponse=responsePrefix+"whichIdeInUse";
	private final String showSourceCodeResponse=responsePrefix+"showSourceCode";
	
	
	
	public ViewerCommandSender(ViewerConnection connection) {
		this.connection=connection;
	}
	
	/**
	 * Lets a caller find the sender that belongs to a given WebSocket session, by reference
	 * identity.
	 */
	public boolean matchesSession(Session session) {
		return connection.isSameSession(session);
	}
	
	public void sendToggleHierarchy() {
		try {
			
			connection.sendToViewer(toggleHierarchyCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendToggleShowSize() {
		try {
			
			connection.sendToViewer(toggleShowSizeCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendToggleDetail() {
		try {
			
			connection.sendToViewer(toggleDetailCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendCollapseToRoot() {
		try {
			
			connection.sendToViewer(collapseToRootCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendBack() {
		try {
			
			connection.sendToViewer(backCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendNext() {
		try {
			
			connection.sendToViewer(nextCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendShowHelp() {
		try {
			
			connection.sendToViewer(showHelpCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendHideHelp() {
		try {
			
			connection.sendToViewer(hideHelpCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as sendViolationWithHierarchy with the hierarchy left null.
	 */
	public void sendViolation( List<NodeJson> nodes, List<Dependency> dependencies) {
		
		sendViolationWithHierarchy(nodes, dependencies, null);
	}
	
	public void sendViolationWithHierarchy( List<NodeJson> nodes, List<Dependency> dependencies, String hierarchy) {
		

		// Null lists skip the pattern rewrite but are still put into the command unchanged.
		if (nodes!=null) {
			for (NodeJson nodeJson : nodes) {
				// Replaces each node's pattern with the value getPattern derives from the node,
				// before the node is serialized.
				nodeJson.setPattern(nodeJson.getPattern(nodeJson));
			}
		}
		
		if (dependencies!=null) {
			for (Dependency dependency : dependencies) {
				// Both endpoints of every dependency get the same pattern rewrite as the nodes.
				dependency.getFrom().setPattern(dependency.getFrom().getPattern(dependency.getFrom()));
				dependency.getTo().setPattern(dependency.getTo().getPattern(dependency.getTo()));
			}
		}
		
		CommandShowViolation commandShowViolation = new CommandShowViolation();
		// Nodes and dependencies go into the object that getFqName returns, which toJson
		// serializes below.
		commandShowViolation.getFqName().setNodes(nodes);
		commandShowViolation.getFqName().setDependencies(dependencies);
		commandShowViolation.setHierarchy(hierarchy);
		
		try {
			
			connection.sendToViewer(commandShowViolation.toJson());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
public void sendItemNode(NodeJson nodeJson,String hierarchy) {
		
		if (nodeJson!=null) {			
				nodeJson.setPattern(nodeJson.getPattern(nodeJson));			
		}
		
		CommandShowItemNode commandShowItemNode = new CommandShowItemNode();
		// A single node is sent in the same form, possibly null.
		commandShowItemNode.getFqName().setNodes(nodeJson);
		
		commandShowItemNode.setHierarchy(hierarchy);
		
		try {
			
			connection.sendToViewer(commandShowItemNode.toJson());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void sendRefresh(boolean hard) {
		
		CommandRefresh commandRefresh = new CommandRefresh();
		// The hard flag is passed to the viewer through the refresh command's JSON.
		commandRefresh.setHard(hard);
		
		try {
			
			connection.sendToViewer(commandRefresh.toJson());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	@Deprecated
	public void sendTangle( List<NodeJson> nodes) {
		
		// Same as sendTangleWithHierarchy with the hierarchy left null.
		sendTangleWithHierarchy(nodes,null);
	}
	
	@Deprecated
	public void sendTangleWithHierarchy( List<NodeJson> nodes,String hierarchy) {
		
		if (nodes!=null) {
			for (NodeJson nodeJson : nodes) {
				nodeJson.setPattern(nodeJson.getPattern(nodeJson));
			}
		}
		
		CommandShowTangle commandShowTangle = new CommandShowTangle();
		commandShowTangle.getFqName().setNodes(nodes);
		commandShowTangle.setHierarchy(hierarchy);
		
		try {
			
			connection.sendToViewer(commandShowTangle.toJson());

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Deprecated
	public void sendFatPattern(String pattern,String hierarchy) {
		
		NodeJson nodeJson = new NodeJson();
		// A null pattern leaves the new NodeJson with whatever pattern it starts with; only a
		// non-null pattern is set and logged.
		if (pattern!=null) {
			nodeJson.setPattern(pattern);
			HeadwayLogger.info(" Nodes: "+nodeJson.getPattern());
		}
		
		CommandShowFat commandShowFat = new CommandShowFat();
		commandShowFat.setSingleNode(nodeJson);
		commandShowFat.setHierarchy(hierarchy);
		
		try {
			
			connection.sendToViewer(commandShowFat.toJson());

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	
	@Deprecated
	public void sendFat( NodeJson nodeJson,String hierarchy) {
		
		// Same pattern rewrite as sendItemNode, but the node goes into the command as its single
		// node.
		if (nodeJson!=null) {			
				nodeJson.setPattern(nodeJson.getPattern(nodeJson));			
		}
		
		CommandShowFat commandShowFat = new CommandShowFat();
		commandShowFat.setSingleNode(nodeJson);
		commandShowFat.setHierarchy(hierarchy);
		
		try {
			
			connection.sendToViewer(commandShowFat.toJson());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendWhichIdeResponse(String ideId) {
		
		JsonObjectBuilder builder = Json.createObjectBuilder();
		// The builder escapes values, so ideId "x" becomes
		// {"cmdResponseFor":"whichIdeInUse","ideId":"x"}; a null ideId makes add throw
		// NullPointerException before the try, so it reaches the caller.
		builder.add("cmdResponseFor", "whichIdeInUse");
        builder.add("ideId", ideId);
        
        try {
			connection.sendToViewer(builder.build().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendShowSourceCodeResponse(String status) {
		
		JsonObjectBuilder builder = Json.createObjectBuilder();
		// Same shape as the IDE reply, with the status string under "status".
		builder.add("cmdResponseFor", "showSourceCode");
        builder.add("status", status);
        
        try {
			connection.sendToViewer(builder.build().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBackgroundColor(String backgroundColor, String backgroundColorDialogs, String foregroundColor) {

		// The three colors are sent together in one command so that the viewer gets them in a
		// single message.
		CommandSetBackgroundColor commandSetBackgroundColor = new CommandSetBackgroundColor();
		commandSetBackgroundColor.setBackgroundColor(backgroundColor);
		commandSetBackgroundColor.setBackgroundColorDialogs(backgroundColorDialogs);
		commandSetBackgroundColor.setForegroundColor(foregroundColor);
		
		try {
			connection.sendToViewer(commandSetBackgroundColor.toJson());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

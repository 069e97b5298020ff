/*
 * Serves the view commands routed to it: creating a default class-hierarchy view, creating an
 * architecture view in a requested hierarchy, exporting the XBase model's graph, and forwarding
 * every other view action to view 0 of the project. All branches share two static fields, the
 * colour map and the orgBeyondMetas flag, so a hierarchy chosen by one request stays in force for
 * later requests and across instances. Switching hierarchy means resetting the project's root view
 * with the flag; a forwarded action that returns a status reverts to the root view held before the
 * request. Most exceptions are logged and returned to the client as JSON; the XBase export only
 * logs them.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.assemblies.server.websockets.commands.CreateArchViewCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.CodemapApi;
import com.miretra.foundation.codemap.OpException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Operation handler for building views
 */
public class ViewHandler extends AbstractOpHandler {
	/**
	 * Filled only by createView; until one runs, the other branches pass an empty map.
	 */
	private static Map<String,String> colorSettings = new HashMap<String,String>();
	/**
	 * True selects the package hierarchy and false the class hierarchy, matching how the hierarchy
	 * names set it below.
	 */
	@Deprecated
	private static boolean orgBeyondMetas = false;

	@Override
	public void process(ServerContext project, ServerCommand command, ICommandResponse response) {
		// Nothing is sent when the codemap is not ready.
		if("createView".equals(command.getCommandName())){
			// Create a new view model from the class hierarchy codemap
			int vid = -1;
			// With no root view, createView sends nothing.
			if (project.hasRootView()) {
				// Always uses the class hierarchy codemap and sets orgBeyondMetas to match.
				orgBeyondMetas = false;
				// Always resets to the class hierarchy, overriding any earlier package choice.
				vid = project.resetRootView(orgBeyondMetas).getViewId();

				try {
					HeadwayLogger.info("S101S processing Create view command.");

					colorSettings.put("COLOR_LIST_BACKGROUND", "255,255,255");
					colorSettings.put("COLOR_LIST_FOREGROUND", "0,0,0");
					colorSettings.put("COLOR_LIST_SELECTION", "194,249,144");
					colorSettings.put("COLOR_LIST_SELECTION_TEXT", "0,0,0");

					// Make some default parameters
					Map<String, String[]> parms = new HashMap<>();
					parms.put("vid", new String[]{Integer.toString(vid)});
					parms.put("action", new String[]{"default"});
					parms.put("expandPartitions", new String[]{"true"});
					parms.put("partition", new String[]{"2"});
					parms.put("grouping", new String[]{"0"});

					response.add("cmdResponseFor", "createView");
					response.add("newVid", vid);
					response.add("didList", project.getLayerInfo());
					response.add("viewmodel", project.getView(vid).handleAction("default", colorSettings, parms));
					response.send();
				} catch (Exception e) {
					HeadwayLogger.logStackTrace(e);
					response.send(com.miretra.util.json.JsonUtilities.toJson(e));
				}
			}

		}else if("createArchView".equals(command.getCommandName())){
						// The cast relies on only createArchView commands reaching this branch.
						CreateArchViewCommand createArchCommand = (CreateArchViewCommand) command;

						String[] communitiesary = new String[] {"1"};
						String[] collapsearcharch = new String[] {"0"};

 						// Get the archview requested by the User
						String hierarchy = createArchCommand.getHierarchy();
						// A null or unrecognised hierarchy name, such as "module", keeps the
						// current flag.
						if (hierarchy != null) {
							switch (hierarchy) {
								case "package":
									orgBeyondMetas = true;
									break;
								case "class":
									orgBeyondMetas = false;
									break;
							}
							HeadwayLogger.info(" CreateArchView from hierarchy: " + hierarchy);
						}

						if (project.hasRootView()) {
							HeadwayLogger.info(" orgBeyondMetas is: " + orgBeyondMetas
									+ " from hierarchy.");

							CodemapApi codemapApi = project.resetRootView(orgBeyondMetas);
							// A null view API sends nothing.
							if (codemapApi != null) {
							int vid = codemapApi.getViewId();

							try {
								HeadwayLogger.info("S101S processing Create Arch view command from vid: " + collapsearcharch[0]);
								response.add("cmdResponseFor", "createArchView");
								// The client's parameter map goes to the default action unchanged.
								Map parms = command.getParameters();

								response.add("newVid", vid);

								response.add("viewmodel",project.getView(vid).handleAction("default", colorSettings, parms));
								response.send();
							} catch (Exception e) {
								HeadwayLogger.logStackTrace(e);
								response.send(com.miretra.util.json.JsonUtilities.toJson(e));
							}
						}
					}
		} else if ("getXBase".equals(command.getCommandName())){
			buildXBaseJson(project,command,response);
		} else {
				try {
					// Every forwarded action targets view 0.
					int vid = 0;

					Map parms = command.getParameters();

					// Only the first element of the "hierarchy" parameter is read.
					String[] requestedHierarchy = (String[]) parms.get("hierarchy");

					// Captured before any hierarchy switch, so a later revert restores the root
					// view as it was when the request arrived.
					CodemapApi currentClassView = project.getRootView();

					boolean oldorgBeyondMetas = orgBeyondMetas;
					if (requestedHierarchy != null && requestedHierarchy[0] != null) {
						HeadwayLogger.info(" hierarchy specified: " + requestedHierarchy[0]);
						HeadwayLogger.info(" orgBeyondMetas is currently: " + orgBeyondMetas);
						// The root view is reset only when the flag actually changes, so asking
						// again for the current hierarchy keeps the existing view.
						switch (requestedHierarchy[0]) {
							case "package":
								if (orgBeyondMetas == false) {
									orgBeyondMetas = true;
									project.resetRootView(orgBeyondMetas);
									HeadwayLogger.info(" hierarchy changed: " + requestedHierarchy[0]);
								}
								break;
							case "class":
								if (orgBeyondMetas == true) {
									orgBeyondMetas = false;
									project.resetRootView(orgBeyondMetas);
									HeadwayLogger.info(" hierarchy changed: " + requestedHierarchy[0]);
								}
								break;
						}
					}
					HeadwayLogger.info(" orgBeyondMetas is: " + orgBeyondMetas);

					// With no view 0, a licensed client is told to build and then the thrown
					// OpException is caught below and sent as a second JSON reply; an unlicensed
					// client gets only the licence error.
					if (!project.hasView(vid)) {
						String currentLicenseFeature = BuildService.getInstance().getLicenseName();
						if (BuildService.getInstance().getLicenseSpace().isLicensed(currentLicenseFeature)) {
							response.add("cmdResponseFor", command.getCommandName());
							response.add("error", "Structure101 needs your bytecode, but no bytecode was found." +
									" Please build your project.");
							response.add("viewmodel", "");
							response.add("status", "");
							response.send();
							throw new OpException("CodemapManger not set for vid:" + vid, this.getClass().toString());
						}
						response.add("cmdResponseFor", command.getCommandName());
						response.add("error", "No valid Structure101 Developer license found.");
						response.add("viewmodel", "");
						response.add("status", "");
						response.send();
					} else {
						try {
							response.add("cmdResponseFor", command.getCommandName());
							response.add("status", "");
							response.add("error", "");

							// A find that returns a status without an error is retried once in the
							// package hierarchy.
							if ("findByRealName".equals(command.getCommandName())) {
								JsonObject result = project.getView(vid).handleAction(
										command.getAction(),
										colorSettings,
										command.getParameters()).build();
								if (result.containsKey("errorMessage")) {
									response.add("error", result.getString("errorMessage"));
								} else if (result.containsKey("status")) {
									// The flag is not restored afterwards, so later requests stay
									// in the package hierarchy.
									orgBeyondMetas = true;
									// switch to the package hierarchy and repeat the find there
									project.resetRootView(orgBeyondMetas);
									String[] value = {"false"};
									// Both flags are forced to "false" for the retry.
									parms.put("exposeDependents", value);
									parms.put("focusOnTarget", value);
									HeadwayLogger.info(" Switching to package view for find.");
									JsonObject result2 = project.getView(vid).handleAction(
											command.getAction(),
											colorSettings,
											parms).build();
									if (result2.containsKey("errorMessage")) {
										response.add("error", result2.getString("errorMessage"));
									} else if (result2.containsKey("status")) {
										HeadwayLogger.warning(" ADDING PKG FIND COMMAND STATUS ");
										HeadwayLogger.warning(result2.getString("status"));
										response.add("status", result2.getString("status"));
									} else {
										response.add("status", "");
									}
									// The retried result becomes the view model even when it
									// carries an error message.
									response.add("viewmodel", result2);
								} else {
									response.add("viewmodel", result);
								}
							} else {
								JsonObject result1 = project.getView(vid).handleAction(
										command.getAction(),
										colorSettings,
										command.getParameters()).build();
								if (result1.containsKey("errorMessage")) {
									response.add("error", result1.getString("errorMessage"));
								} else {
									response.add("status", "");
									// A status triggers a revert to the root view and flag saved
									// at the start of the request.
									if (result1.containsKey("status")) {
										HeadwayLogger.warning(" ADDING COMMAND STATUS " + result1.getString("status"));
										response.add("status", result1.getString("status"));
										// reset viewmodel to default
										if (currentClassView != null) {
											HeadwayLogger.warning(" REVERTING to old default ViewModel");
											orgBeyondMetas = oldorgBeyondMetas;
											project.setRootView(currentClassView, oldorgBeyondMetas);
											result1 = currentClassView.handleAction(colorSettings).build();
										}
									}
									response.add("viewmodel", result1);
								}
							}
							response.send();
						} catch (Exception e) {
							 HeadwayLogger.logStackTrace(e);
							 response.send(com.miretra.util.json.JsonUtilities.toJson(e));
						}
					}
				} catch(Throwable e) {
						HeadwayLogger.info(e.getMessage());
				    	response.send(com.miretra.util.json.JsonUtilities.toJson(e));
				}
		}
	}


	/**
	 * The matching benchmark pop runs only when a model exists and no exception occurs.
	 */
	private void buildXBaseJson(ServerContext project, ServerCommand command, ICommandResponse response){
		com.miretra.util.Constants.pushBenchmark("AbstractOpHandler.toJsonXbase()");
		
		response.add("cmdResponseFor", command.getCommandName());
		JsonObjectBuilder jsonXBaseBuilder = Json.createObjectBuilder();
		
		// Fixed version label, present in every reply even when there is no model.
		jsonXBaseBuilder.add("XBaseVersion", "S101Developer_Alpha4_0.1");
		
		try{
			// With no XBase model the reply holds only the version label.
			if(project.getXBaseModel() != null){
				com.miretra.foundation.xb.XBModel xb = project.getXBaseModel();
				
				//Handle nodes
				com.miretra.foundation.graph.NodeIterator gmnodeItr = xb.graph.nodes();
				JsonArrayBuilder nodeInfosBuilder = Json.createArrayBuilder();
				
				
				while(gmnodeItr.hasNext()){
					com.miretra.foundation.graph.GraphNode node = gmnodeItr.next();
					JsonObjectBuilder nodeInfoBuilder = Json.createObjectBuilder();
					nodeInfoBuilder.add("fqName", node.getFqName());
					// Node ids are hash codes of node keys, and links use the same hash codes, so
					// the client joins links to nodes by these numbers; two keys with equal hash
					// codes would share an id.
					nodeInfoBuilder.add("id", node.getKey().hashCode());
					nodeInfosBuilder.add(nodeInfoBuilder.build());
				}
				jsonXBaseBuilder.add("nodes", nodeInfosBuilder);
				
				//Handle links
				com.miretra.foundation.graph.EdgeIterator gmlinkItr = xb.graph.edges();
				JsonArrayBuilder linkInfosBuilder = Json.createArrayBuilder();
				
				while(gmlinkItr.hasNext()){
					com.miretra.foundation.graph.GraphEdge link = gmlinkItr.next();
					JsonObjectBuilder linkInfoBuilder = Json.createObjectBuilder();
					linkInfoBuilder.add("fromNodeId", link.from.getKey().hashCode());
					linkInfoBuilder.add("toNodeId", link.to.getKey().hashCode());
					linkInfoBuilder.add("weight", link.getWeight());
					linkInfoBuilder.add("flags", link.getFlags());
					
					linkInfosBuilder.add(linkInfoBuilder.build());
					
				}
				jsonXBaseBuilder.add("links", linkInfosBuilder);
				com.miretra.util.Constants.popBenchmark("AbstractOpHandler.toJsonXbase()");
			}
		} catch (Exception e){
			// Whatever was added before the exception is still sent below.
			HeadwayLogger.info(e.getMessage());
		}

		response.add("xbase", jsonXBaseBuilder.build());
		response.send();
	}
}

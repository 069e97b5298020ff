/*
 * Routes each deserialized client command to one handler by its command name, sharing one server
 * context and one broadcaster across all calls. Handlers are created once per router and reused,
 * so any state a handler keeps lasts as long as the router. Before dispatching, the command's
 * loopback payload is echoed into the response so the client can correlate the reply. Exceptions
 * escaping a handler are caught here and only logged; no error reply is sent from this level.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.handlers.ControllerBuildException;
import com.miretra.assemblies.server.handlers.CollectBuildException;
import com.miretra.assemblies.server.websockets.commands.CommandResponseBroadcaster;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.OpException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;
import com.miretra.util.TreeException;

public class CommandRouter {

    private final ServerContext project;

    private final CommandResponseBroadcaster broadcaster;

    /**
     * Used in this class only to build the stop handler.
     */
    private final ServerControl server;

    private ViewHandler viewHandler = new ViewHandler();
	private CommandExecutionHandler configHandler= new CommandExecutionHandler();
	private PublishHandler publishHandler = new PublishHandler();
	private BuildHandler buildHandler = new BuildHandler();
	private ProjectSavedHandler projectSavedHandler = new ProjectSavedHandler();
	private LogHandler logHandler = new LogHandler();
    /**
     * Built in the constructor rather than inline because it needs the server reference.
     */
    private StopServerHandler stopHandler;
    private ActionsHandler actionsHandler = new ActionsHandler();

    private LicenseHandler licenseHandler = new LicenseHandler();

	private CollectBuildHandler collectBuildHandler = new CollectBuildHandler();

    public CommandRouter(ServerControl server, ServerContext project, CommandResponseBroadcaster broadcaster) {
        this.project = project;
        this.broadcaster = broadcaster;
        this.server = server;
        this.stopHandler = new StopServerHandler(server);
    }

    public void dispatch(ServerCommand command, ICommandResponse response) {
		try{
			// A null payload becomes an empty string, so every response carries the
			// "loopbackPayload" key.
			if(command.getLoopbackPayload() != null){
				response.add("loopbackPayload", command.getLoopbackPayload());
			} else {
				response.add("loopbackPayload", "");
			}
			HeadwayLogger.info(" Command deserialized: " + command.getCommandName());
			// A null command name makes the string switch throw NullPointerException, which the
			// final catch logs.
			switch (command.getCommandName()){
				// Ten view commands share one handler, which branches on the command name itself.
				case "slice":
				case "findByIds":
				case "spotlight-by-relationship":
				case "expand":
				case "collapse":
				case "findByRealName":
				case "Refresh":
				case "getXBase":
				case "createView":
				case "createArchView":
						viewHandler.process(project, command, response);
						break;
				case "getConfig":
				case "/loadSnapshot":
						configHandler.process(project, command, response);
					break;
				case "publish":
						publishHandler.process(project, command, response);
					break;
				case "/build":
						buildHandler.process(project, command, response);
					break;
				case "projectSaved":
						// These two handlers are called through their own methods and receive the
						// broadcaster; they do not go through process.
						projectSavedHandler.onProjectSaved(project, command, response, broadcaster);
					break;
				case "log":
						logHandler.logMessage(project, command, response, broadcaster);
					break;
				case "actions":
						actionsHandler.process(project, command, response);
					break;
				case "stopServer":
						stopHandler.process(project, command, response);
					break;
				case "checkServerLicense":
						licenseHandler.process(project, command, response);
					break;
				case "/collectBuild":
					collectBuildHandler.process(project, command, response);
					break;
				default:
					// Unknown names are printed to standard output rather than the logger, and no
					// response is sent.
					System.out.println("Command not found " + command.getCommandName());
					break;
			}
		} catch (TreeException treeException) {
			HeadwayLogger.severe("Exception processing tree " + treeException.toString());
		} catch (OpException opException) {
			HeadwayLogger.severe("Exception processing LSM " + opException.toString());
		} catch (ControllerBuildException buildException) {
			HeadwayLogger.severe("Exception building " + buildException.toString());
		} catch (CollectBuildException collectBuildException) {
			HeadwayLogger.severe("Exception collecting build " + collectBuildException.toString());
		} catch (Exception exception){
			HeadwayLogger.logStackTrace(exception);
		}
	}
}

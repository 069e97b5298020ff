/*
 * Runs one command at a time through the shared ResponseBroadcaster. dispatch executes a valid
 * command at once when the broadcaster is idle and otherwise queues it. This object registers
 * itself as a listener, and each FINISHED status it receives starts the next queued command, so
 * queued commands run in arrival order. Invalid commands never run and get an Invalid Command
 * reply that names them.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.websockets.commands.ICommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.assemblies.server.websockets.handlers.CommandRouter;

import java.util.LinkedList;
import java.util.Queue;

public class CommandQueue implements CommandQueueListener
{
  private final ResponseBroadcaster broadcaster;
  
  private Queue<PendingCommand> pending = new LinkedList<PendingCommand>();
  private CommandRouter router;
  
  public CommandQueue(CommandRouter router)
  {
    broadcaster = ResponseBroadcaster.getInstance();
    broadcaster.addListener(this);
    this.router = router;
  }
  
  @Override
  public void onStatusChanged(QueueStatus status)
  {
    // run the next waiting command once the previous one has finished
    if(status.equals(QueueStatus.FINISHED))
    {
      PendingCommand next = pending.poll();
      if(next != null)
	broadcaster.execute(router, next.command, next.response);
    }
  }
  
  @Override
  public QueueStatus status()
  {
    // Reports FINISHED whenever asked, because the queue keeps no running state of its own.
    return QueueStatus.FINISHED;
  }
  
  public void dispatch(ICommand commandFromJSON, ICommandResponse responder) {
	  if(commandFromJSON.isValid()) {
		  if(broadcaster.isIdle())
			  broadcaster.execute(router, (ServerCommand)commandFromJSON, responder);
		  else
			  pending.add(new PendingCommand(this, commandFromJSON, responder));
	  }
	  else {
		  responder.send("{\"Invalid Command\":\"" + commandFromJSON.getCommandName()+ "\"}");
	  }
  }
}

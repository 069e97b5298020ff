package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ServerContext;

/**
 * An abstract class to define the methods required by a handler for an operation.
 * Each handler implements this class
 */
public abstract class AbstractOpHandler {

    /**
     * Subclasses that are dispatched through process must override it; the default fails loudly so
     * a missed override is not silent.
     */
    public void process(ServerContext project, ServerCommand command, ICommandResponse response) {
        throw new RuntimeException("Invalid method is called.");
    }
}

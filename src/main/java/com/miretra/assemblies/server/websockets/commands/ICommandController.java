package com.miretra.assemblies.server.websockets.commands;

/**
 * The owner of a command.
 */
public interface ICommandController {
}

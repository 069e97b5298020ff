package com.miretra.assemblies.server.handlers;

/**
 * An empty placeholder class.
 *
 */
class ControllerPlaceholder {
}

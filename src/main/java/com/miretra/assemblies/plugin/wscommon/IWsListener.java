package com.miretra.assemblies.plugin.wscommon;

/**
 * Receives the text messages arriving on a websocket.
 */
public interface IWsListener {

	void dataArrived(String data);
}

/*
 * Defines a handler matched only by its own operation name, which handleAction(Map) passes; it
 * returns the context as JSON built from the given parameters and adds nothing to the docs.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.codemap.ops.OpContext;
import com.miretra.foundation.codemap.ops.OpHandler;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObjectBuilder;

class ReturnJsonHandler extends OpHandler {

	public static String OP_NAME = "OpHandler_ReturnJson";

	@Override
	public boolean handlesAction(String action) {
		return OP_NAME.equals(action);
	}

	@Override
	public void printHelp(PrintWriter out) {
		// Don't show this in the docs
	}

	@Override
	public JsonObjectBuilder handle(Map<String, String> method, Map<String, String[]> data, OpContext context) {
		return toJson(context, method);
	}
}

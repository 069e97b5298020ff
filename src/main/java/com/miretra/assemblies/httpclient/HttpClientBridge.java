package com.miretra.assemblies.httpclient;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Client side of the controller server's HTTP API (baseUrl/controller/target).
 */
public class HttpClientBridge {

	private final String baseUrl;
	private final HttpClient client = new HttpClient();

	/**
	 * @param baseUrl the server address, e.g. http://localhost:57777
	 */
	public HttpClientBridge(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Posts the parameters to a controller target.
	 *
	 * @param target      the target, e.g. "lsm"
	 * @param params      the parameters, in order
	 * @param failOnError whether a failed request throws (UncheckedIOException); otherwise it is logged
	 * @return the response body, or null if the request failed
	 */
	public String post(String target, List<HttpClientBridgeParameter> params, boolean failOnError) {
		PostMethod post = new PostMethod(baseUrl + "/controller/" + target);
		try {
			for (HttpClientBridgeParameter p : params)
				post.addParameter(p.name, p.value);
			int status = client.executeMethod(post);
			String body = IOUtils.toString(post.getResponseBodyAsStream(), StandardCharsets.UTF_8);
			if (status != HttpStatus.SC_OK)
				throw new IOException("HTTP " + status + " from " + post.getURI() + ": " + body);
			return body;
		} catch (IOException e) {
			if (failOnError)
				throw new UncheckedIOException(e);
			HeadwayLogger.warning("Request to " + target + " failed: " + e.getMessage());
			return null;
		} finally {
			post.releaseConnection();
		}
	}

	/**
	 * Builds the helper's project (its project file is written first).
	 *
	 * @param helper          the project to build
	 * @param parsingType     full, incremental, clean or bypass
	 * @param synchronous     whether the server answers only when the build is done
	 * @param calculateIssues whether the result carries the issues
	 * @return the build result; poll {@link #collect(int)} until it is complete
	 */
	public BuildResult parse(ClientHelper helper, String parsingType, boolean synchronous, boolean calculateIssues) {
		return result(post("build", Arrays.asList(
				new HttpClientBridgeParameter("hspFile", helper.getProjectFilePath()),
				new HttpClientBridgeParameter("parsingType", parsingType),
				new HttpClientBridgeParameter("synchronous", Boolean.toString(synchronous)),
				new HttpClientBridgeParameter("calculateIssues", Boolean.toString(calculateIssues))), true));
	}

	/**
	 * @return the current state of the build, or null if the server gave no build result
	 */
	public BuildResult collect(int bid) {
		return result(post("collectBuild", Arrays.asList(new HttpClientBridgeParameter("bid", Integer.toString(bid))), true));
	}

	private static BuildResult result(String json) {
		try {
			return json == null || !json.trim().startsWith("{") ? null : BuildResult.buildFromJson(json);
		} catch (RuntimeException e) {
			HeadwayLogger.warning("Not a build result: " + json);
			return null;
		}
	}
}

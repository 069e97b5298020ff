/*
 * Drives `BuildService` in this JVM. It installs a `ProjectFile` whose model is the `SampleModel`
 * graph, then runs `ControllerBuildThread` directly with build id 99. The resulting state is then
 * read through a real `S101Server`: first over HTTP (views, layers, tree, force graph, project),
 * then over the websocket. The project and the result map reach the service through reflection on
 * its private fields named model and buildResults. Every later call only reads state left behind
 * by that build.
 */
package com.miretra.assemblies.server.handlers;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.assemblies.plugin.wscommon.WsSocketHandler;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.layering.SampleModel;
import com.miretra.foundation.xb.XBModel;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectParser;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.progress.ProgressMonitor;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The controller's jobs just behind its licence check: the project and the build result that
 * build() makes after the check are put into the service, then views, tree and graph are read
 * over HTTP and the websocket.
 */
class BuildServiceTest {

	/**
	 * The cast of the reflected buildResults field is unchecked, hence the suppression.
	 */
	@SuppressWarnings("unchecked")
	@Test
	void servesTheBuiltModel(@TempDir File dir) throws Exception {
		// the service's logs, options and (empty) licence folder go to the test's folder
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.getAbsolutePath());
		BuildService service;
		try {
			service = BuildService.getInstance();
		} finally {
			// The property is restored in finally, even if `getInstance` throws, so later tests in
			// this JVM see the real home.
			System.setProperty("user.home", userHome);
		}
		SampleModel sample = new SampleModel();
		ClientLanguagePack pack = ClientContext2.getInstance();
		// An anonymous subclass whose `loadModel` ignores its arguments and returns the sample's
		// graph model instead of loading data.
		ProjectFile project = new ProjectFile(pack, new File(dir, "p.hsp"), pack.getProjectFactory().createEmptySettings()) {
			@Override
			protected XBModel loadModel(XBModel previous, ProgressMonitor monitor) {
				return sample.tree.graphModel;
			}
		};
		// The settings are parsed first; `putModelTree` then gives the project the sample's tree,
		// built with the pack's node factory.
		new ProjectParser(project, 0).parse();
		project.putModelTree(pack.getNodeFactory(), sample.tree);
		// The private field is written by name, so renaming it in `BuildService` breaks this test
		// only when it runs.
		field("model").set(service, project);
		// This is the service's own result map, so the thread stores its result where
		// `collectBuild` will look for it.
		Map<Integer, BuildResult> results = (Map<Integer, BuildResult>) field("buildResults").get(service);
		// The build runs with id 99, the project's location and the literal arguments shown. It
		// must finish complete, or `collectBuild` has nothing to return.
		assertTrue(new ControllerBuildThread(project.getLocation(), project, results, "bypass", 99).execute(true).isComplete());
		// `collectBuild` answers in JSON. Parsing it back checks that id 99 round-trips and that
		// no error was set.
		BuildResult r = BuildResult.buildFromJson(service.collectBuild(99, true));
		assertEquals(99, r.getBid());
		assertNull(r.getError());
		// the build gave the project its default physical diagram
		assertEquals("{\"0\":\"Structure Spec\"}", service.getLayerInfo().toString());

		int port;
		// A free port is taken the same way as in the other server test: bind port 0, then release
		// it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The jetty server serves the service state prepared above on the free port.
		S101Server server = new S101Server(port, dir.getAbsolutePath());
		WebSocketClient client = new WebSocketClient();
		try {
			String base = "http://localhost:" + port + "/controller";
			// Each `get` fails the test unless the status is 200, so every target here must answer
			// successfully.
			assertTrue(get(base + "/lsm?view=list").contains("\"vid\": 0"));
			String view = get(base + "/lsm?vid=0");
			assertTrue(view.contains("\"vid\": 0") && view.contains("\"children\""), view);
			// An unknown action still answers 200 and carries the error inside the JSON body.
			assertTrue(get(base + "/lsm?action=nosuch").contains("\"error\": \"Unsupported action nosuch\""));
			// a view on the project's diagram: its cells with their items' dependencies (a tangle)
			String diagram = get(base + "/lsm?view=create&did=0");
			assertTrue(diagram.contains("\"did\": 0") && diagram.contains("\"name\": \"Tangle\""), diagram);
			String tree = get(base + "/tree");
			assertTrue(tree.contains("\"name\":\"ui\"") && tree.contains("\"name\":\"db\"") && tree.contains("\"links\""), tree);
			// In the force graph every node carries a group number; ui is expected in group 2.
			assertTrue(get(base + "/force").contains("{\"name\":\"ui\",\"group\":2}"));
			assertTrue(get(base + "/project").contains("\"loaded\":true"));

			// Replies arrive on the client's thread and are queued here. `poll` waits up to 20 s
			// and gives null on timeout.
			BlockingQueue<String> received = new LinkedBlockingQueue<>();
			WsSocketHandler ws = new WsSocketHandler();
			ws.addWsListener(received::add);
			client.start();
			client.connect(ws, new URI("ws://localhost:" + port + "/s101/api")).get(10, TimeUnit.SECONDS);
			// Expands node id 2. The reply echoes the command name in `cmdResponseFor` and carries
			// the updated view model.
			ws.sendMessage("{\"commandName\":\"expand\",\"action\":\"expand\",\"parameters\":{\"id\":[\"2\"]}}");
			String reply = received.poll(20, TimeUnit.SECONDS);
			assertTrue(reply.contains("\"cmdResponseFor\":\"expand\"") && reply.contains("\"viewmodel\":{"), reply);
			// An unknown action is answered with an error and no view model.
			ws.sendMessage("{\"commandName\":\"expand\",\"action\":\"nosuch\"}");
			reply = received.poll(20, TimeUnit.SECONDS);
			assertTrue(reply.contains("\"error\":\"Unsupported action nosuch\"") && !reply.contains("viewmodel"), reply);
			ws.sendMessage("{\"commandName\":\"getXBase\"}");
			reply = received.poll(20, TimeUnit.SECONDS);
			assertTrue(reply.contains("{\"fqName\":\"View\"") && reply.contains("\"links\":[{"), reply);
			// The same build id 99 can also be collected over the websocket.
			ws.sendMessage("{\"commandName\":\"/collectBuild\",\"bid\":99}");
			assertEquals(99, BuildResult.buildFromJson(received.poll(20, TimeUnit.SECONDS)).getBid());
		} finally {
			// stopped before the websocket closes: the server ends the JVM once its last client has gone
			server.server.shutdown();
			client.stop();
		}
	}

	/**
	 * Looks up a declared field of `BuildService` and makes it accessible for the reflective get
	 * and set.
	 */
	static Field field(String name) throws Exception {
		Field f = BuildService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Fails the test on any status other than 200 and decodes the body as UTF-8.
	 */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}

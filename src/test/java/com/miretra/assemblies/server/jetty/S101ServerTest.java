/*
 * Runs the controller `S101Server` as a separate java process and exercises it from the test JVM
 * over HTTP, over the websocket, through `HttpClientBridge` and through `ProjectSavedNotifier`.
 * `start` publishes a demo snapshot, links the stub flavors into the home, launches the server,
 * waits for getVersion, opens the websocket and writes an empty project file. All tests share
 * these statics and the received queue. Method-name order runs refusesBuilds... before
 * snapshotLoads... and websocketLoads..., since r sorts before s and w. `stop` asks the server to
 * stop and expects the process to exit with 0.
 */
package com.miretra.assemblies.server.jetty;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.assemblies.httpclient.HttpClientBridge;
import com.miretra.assemblies.plugin.wscommon.ProjectSavedNotifier;
import com.miretra.assemblies.plugin.wscommon.WsSocketHandler;
import com.miretra.assemblies.seaview.headless.RepositoryOperationsTest;
import com.miretra.brands.Branding;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.ModelSettings;
import com.miretra.util.Constants;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The controller server in its own JVM (its stop ends the JVM), on its default port, with a home
 * that holds no licence: HTTP and websocket clients, the bridge and the project-saved notifier.
 * One websocket stays open throughout, as the server stops once its last websocket closes. The
 * tests that load a snapshot run after the one that finds no project loaded.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class S101ServerTest {

	/**
	 * The process is started without a port argument, so the tests expect it on `DEFAULT_PORT`.
	 */
	static final String BASE = "http://localhost:" + S101Server.DEFAULT_PORT;

	/**
	 * The folder is static, so one temporary home serves the whole class, matching the single
	 * server process.
	 */
	@TempDir
	static File home;
	static Process server;
	static File log;
	static WebSocketClient wsClient;
	static WsSocketHandler ws;
	/**
	 * Collects every websocket message. `request` and `hearsOfSavedProjects` clear it first so
	 * leftovers from earlier tests are not taken as replies.
	 */
	static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	static File project, repo;

	@BeforeAll
	static void start() throws Exception {
		// a published snapshot v1 of project demo (a tangle of p.a and p.b); the flavor in the default flavors home
		repo = new File(home, "repo");
		// Creates the repository that demo v1 is published into and later loaded from.
		FileRepository.create(null, repo, null);
		File pub = new File(home, "pub");
		pub.mkdir();
		RepositoryOperationsTest.sample(pub, "p1", RepositoryOperationsTest.P1);
		// Sample project p1 is written into pub, then published as project demo with label v1
		// through `RepositoryOperationsTest.behindChecks`.
		RepositoryOperationsTest.behindChecks(pub, "p1", repo.getPath(), "demo", RepositoryOperationsTest.op("publish", "label", "v1"));
		new File(home, Branding.getBrand().getAppFilePrefix() + "g").mkdir();
		// A symbolic link points the home's prefixed `g/flavors` folder at the stub flavors under
		// the working directory. The platform must allow symbolic links, or `createSymbolicLink`
		// throws.
		Files.createSymbolicLink(new File(home, Branding.getBrand().getAppFilePrefix() + "g/flavors").toPath(), new File("stubs/flavors").getAbsoluteFile().toPath());
		log = new File(home, "server.out");
		// Same classpath and home as the test. Output goes to the log that `reportsUnknownTargets`
		// and `hearsOfSavedProjects` search.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home, "-Djava.awt.headless=true", S101Server.class.getName())
				.directory(home).redirectErrorStream(true).redirectOutput(log).start();
		// Polls getVersion every 300 ms for up to 60 s; `get` returns null while connections are
		// refused.
		long end = System.currentTimeMillis() + 60000;
		while (get("/controller/getVersion") == null) {
			assertTrue(server.isAlive() && System.currentTimeMillis() < end, "server did not start");
			Thread.sleep(300);
		}
		wsClient = new WebSocketClient();
		wsClient.start();
		ws = new WsSocketHandler();
		ws.addWsListener(received::add);
		// Waits up to 10 s for the handshake. From then on, `request` sends every websocket
		// command through this handler.
		wsClient.connect(ws, new URI("ws://localhost:" + S101Server.DEFAULT_PORT + "/s101/api")).get(10, TimeUnit.SECONDS);
		project = new File(home, "p.hsp");
		// A minimal project file; its absolute path is what the builds, the bridge and the
		// notifier refer to.
		Files.writeString(project.toPath(), "<project/>");
	}

	/** @return the body, or null if the server cannot be reached */
	static String get(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
			// A server that answers with anything but 200 fails the test rather than giving null;
			// only an `IOException` maps to null.
			assertEquals(200, c.getResponseCode());
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/**
	 * Clears the queue, sends one message and takes the next message within 20 s as the reply.
	 * `sendMessage` must report success, and a missing reply fails with the command in the
	 * message.
	 */
	static String request(String json) throws Exception {
		received.clear();
		assertTrue(ws.sendMessage(json));
		String reply = received.poll(20, TimeUnit.SECONDS);
		assertNotNull(reply, "no reply to " + json);
		return reply;
	}

	@Test
	void answersVersionAndHelp() {
		// The exact JSON is expected: the version from `ApplicationBase` and the language Generic,
		// with no other keys.
		assertEquals("{\"version\":\"" + ApplicationBase.appVersion + "\",\"language\":\"Generic\"}", get("/controller/getVersion"));
		String help = get("/controller/");
		// The help page lists each of these targets as an h2 heading.
		for (String target : new String[] { "/build", "/collectBuild", "/lsm", "/tree", "/project", "/stopServer" })
			assertTrue(help.contains("<h2>" + target + "</h2>"), target);
	}

	@Test
	void refusesBuildsWithTheLicenceMessage() throws Exception {
		// The `ClientHelper` subclass applies no project settings and reports the absolute path of
		// `p.hsp` as its project file path.
		BuildResult r = new HttpClientBridge(BASE).parse(new ClientHelper(project) {
			@Override
			protected void applyProjectSettings(ModelSettings ms) {
			}

			@Override
			public String getProjectFilePath() {
				return project.getAbsolutePath();
			}
		}, "full", true, true);
		// The build completes but carries the licence error. Collecting its bid then says not in
		// map, and no project is loaded.
		assertTrue(r.isComplete());
		assertTrue(r.getError().startsWith("No license file(s) in directory"), r.getError());
		assertTrue(new HttpClientBridge(BASE).collect(r.getBid()).getError().contains("not in map"));
		assertTrue(get("/controller/project").contains("No project loaded"));

		// The same build over the websocket. The path is written with forward slashes so a Windows
		// path stays valid inside a JSON string.
		String reply = request("{\"commandName\":\"/build\",\"hspFile\":\"" + project.getAbsolutePath().replace("\\", "/") + "\"}");
		assertTrue(reply.contains("\"error\":\"No license file(s)"), reply);
		// Without activation details, the check reports state error for feature controller.
		reply = request("{\"commandName\":\"checkServerLicense\"}");
		assertTrue(reply.contains("\"LicenseState\":\"error\"") && reply.contains("\"LicenseFeature\":\"controller\""), reply);
		// a licence code entered with the details is refused with the licence's message
		reply = request("{\"commandName\":\"checkServerLicense\",\"userIsActivating\":true,\"firstName\":\"A\",\"lastName\":\"B\","
				+ "\"email\":\"a@b.example\",\"companyName\":\"C\",\"licCode\":\"X-1\"}");
		assertTrue(reply.contains("\"LicenseState\":\"validationError\"")
				&& reply.contains("Sorry, you must enter a valid license code and details. No license file(s)"), reply);
	}

	@Test
	void answersWebsocketCommands() throws Exception {
		// `assertEquals` checks the whole string, so `loopbackPayload` must come first, echoed
		// before `cmdResponseFor`.
		String reply = request("{\"commandName\":\"getConfig\",\"loopbackPayload\":\"p1\"}");
		assertEquals("{\"loopbackPayload\":\"p1\",\"cmdResponseFor\":\"getConfig\",\"version\":\"" + ApplicationBase.appVersion
				+ "\",\"language\":\"Generic\"}", reply);
		// Text that is not command JSON comes back as its own content after three dots, with inner
		// quotes escaped.
		assertEquals("{\"Not a command\":\"...nonsense\"}", request("nonsense"));
		assertEquals("{\"Not a command\":\"...say \\\"hi\\\"\"}", request("say \"hi\""));
		// a view action with no model built and no licence
		reply = request("{\"commandName\":\"expand\"}");
		// A view action is refused while no model is built; the message ends with the licence text
		// shown.
		assertTrue(reply.contains(" Developer license found.\""), reply);
	}

	@Test
	void reportsUnknownTargets() throws Exception {
		// An unknown target answers 200 with an empty body. The report only shows in the server's
		// log, so the loop rereads `server.out` until it appears or 10 s pass.
		assertEquals("", get("/controller/nosuch"));
		long end = System.currentTimeMillis() + 10000;
		while (!Files.readString(log.toPath()).contains("Bad target passed: /nosuch"))
			assertTrue(System.currentTimeMillis() < end, "unknown target not reported");
	}

	@Test
	void hearsOfSavedProjects() throws Exception {
		// Earlier messages are dropped so the poll below sees the broadcast.
		received.clear();
		String mode = Constants.getMode();
		// Constants holds the mode for this whole JVM. It is switched only around the notification
		// and restored in finally.
		Constants.setMode("rules-physical");
		try {
			ProjectSavedNotifier notifier = new ProjectSavedNotifier();
			notifier.projectSaved(project);
			// Waits for the notifier to finish before polling for the broadcast.
			notifier.waitForCompletion();
		} finally {
			Constants.setMode(mode);
		}
		// the server rebuilds the saved project and tells every client (here: no licence)
		String broadcast = received.poll(20, TimeUnit.SECONDS);
		assertNotNull(broadcast);
		assertTrue(broadcast.contains("No license file(s)"), broadcast);
		// The server logs the saved path, and the test reads it back from `server.out`.
		assertTrue(Files.readString(log.toPath()).contains("Proj file saved is: " + project.getAbsolutePath()));
	}

	@Test
	void snapshotLoadsOverHttpAndIsServed() {
		// Loads snapshot v1 of depot demo by query parameters; the result reports the tangle in p.
		String result = get("/controller/loadSnapshot?repository=" + repo + "&depot=demo&snapshot=v1");
		assertTrue(result.contains("\"title\":\"p\",\"issueType\":\"Tangle\""), result);
		String project = get("/controller/project");
		// After the load the project is named "demo (v1)" and is loaded, whereas refusesBuilds...
		// earlier found none.
		assertTrue(project.startsWith("{\"name\":\"demo (v1)\"") && project.endsWith("\"loaded\":true}"), project);
		assertTrue(get("/controller/tree").contains("\"name\":\"p\",\"type\":\"folder\""));
	}

	@Test
	void websocketLoadsASnapshot() throws Exception {
		// The message is cut after the depot key, so one prefix serves both the demo request and
		// the unknown-depot request.
		String load = "{\"commandName\":\"/loadSnapshot\",\"repository\":\"" + repo.getPath().replace("\\", "/") + "\",\"snapshot\":\"v1\",\"depot\":";
		String reply = request(load + "\"demo\"}");
		// The result is itself JSON embedded as a string in the reply, hence `"result":"{` at the
		// start.
		assertTrue(reply.startsWith("{\"loopbackPayload\":\"\",\"cmdResponseFor\":\"/loadSnapshot\",\"result\":\"{") && reply.contains("Tangle"), reply);
		// An unknown depot yields a plain text result naming it.
		assertTrue(request(load + "\"nosuch\"}").contains("\"cmdResponseFor\":\"/loadSnapshot\",\"result\":\"Project not found: nosuch\""));
	}

	@AfterAll
	static void stop() throws Exception {
		try {
			// the reply is flushed before the server stops, but the connection ends with the JVM
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/controller/stopServer").openConnection();
			// The body is read byte by byte, so every byte received before the connection drops is
			// kept.
			java.io.ByteArrayOutputStream reply = new java.io.ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				for (int b; (b = in.read()) >= 0;)
					reply.write(b);
			} catch (java.io.IOException e) {
				// the JVM has gone
			}
			// The whole stop reply must have arrived before the JVM ended.
			assertEquals("{\"Stop\":\"Stopping S101 Server.\"}", reply.toString(StandardCharsets.UTF_8));
			// Allows 60 s for the process to end by itself, then expects exit code 0.
			assertTrue(server.waitFor(60, TimeUnit.SECONDS), "server did not stop");
			assertEquals(0, server.exitValue());
		} finally {
			// Runs whatever the assertions found. On a process that has already ended,
			// `destroyForcibly` has no effect.
			server.destroyForcibly();
			wsClient.stop();
		}
	}
}

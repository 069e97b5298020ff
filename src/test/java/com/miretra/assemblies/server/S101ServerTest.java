/*
 * Starts the repository web server as a separate java process on a free port and waits until it
 * serves the configured repository. It then checks the server's status codes and publishes a
 * snapshot through `WebRepository`. Finally it reads the published files back from disk with
 * `FileRepository`. The server's only inputs are `conf/wrapper.conf` and `webapp/WEB-INF/web.xml`
 * under the temporary home, which is also its working directory and `user.home`.
 */
package com.miretra.assemblies.server;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.WebRepository;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository web server in its own JVM, serving one repository folder named in its
 * conf/wrapper.conf, with the web application of the resources (webapp/).
 */
class S101ServerTest {

	@Test
	void servesAndPublishesToTheConfiguredRepository(@TempDir File home) throws Exception {
		int port;
		// Binding port 0 yields a free port. The socket is closed at once so the server process
		// can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File repo = new File(home, "repo");
		// Creates the empty repository folder that `wrapper.conf` maps to the alias main.
		FileRepository.create(ClientContext2.getInstance(), repo, null);
		File webXml = new File(home, "webapp/WEB-INF/web.xml");
		webXml.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/webapp/WEB-INF/web.xml")) {
			Files.copy(in, webXml.toPath());
		}
		new File(home, "conf").mkdirs();
		// Backslashes are turned into slashes so a Windows path survives a parser that reads
		// backslash as an escape.
		Files.writeString(new File(home, "conf/wrapper.conf").toPath(), "s101.port=" + port + "\ns101.host=127.0.0.1\n"
				+ "context.1.alias=main\ncontext.1.repository=" + repo.getAbsolutePath().replace("\\", "/") + "\n");

		// The server runs with the test's own classpath and its output goes to `server.out`. Both
		// `user.home` and the working directory point to home.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home, "-Djava.awt.headless=true", S101Server.class.getName())
				.directory(home).redirectErrorStream(true).redirectOutput(new File(home, "server.out")).start();
		try {
			String base = "http://127.0.0.1:" + port;
			// Polls every 300 ms for up to 60 s. `repository.xml` answering 200 means the main
			// context is up, while `status` returns -1 as long as connections are refused.
			long end = System.currentTimeMillis() + 60000;
			while (status(base + "/main/repository.xml") != 200) {
				assertTrue(server.isAlive() && System.currentTimeMillis() < end, "server did not start");
				Thread.sleep(300);
			}
			assertEquals(404, status(base + "/main/nothing.xml"));
			assertEquals(404, status(base + "/elsewhere"));
			// The root answers with a redirect. `status` turns off redirect following, so the 302
			// itself is seen.
			assertEquals(302, status(base + "/"));

			WebRepository web = new WebRepository(ClientContext2.getInstance(), new URL(base + "/main"));
			Map<String, byte[]> files = new LinkedHashMap<>();
			files.put("snap1/" + Snapshot.MODEL_FILE_NAME, "model".getBytes(StandardCharsets.UTF_8));
			files.put("snap1/" + Snapshot.SETTINGS_FILE_NAME, "<project/>".getBytes(StandardCharsets.UTF_8));
			// Publishes label 1.0 of project demo with two files under `snap1/`. The lines below
			// read them straight from the repository folder, not over HTTP.
			assertNotNull(web.publish("demo", "1.0", new Date(), "snap1", false, files));

			FileRepository local = new FileRepository(ClientContext2.getInstance(), repo);
			assertEquals("1.0", local.findProject("demo").getLatestSnapshot().getLabel());
			assertEquals("model", new String(Files.readAllBytes(new File(repo, local.findProject("demo").getDirectory() + "/snap1/"
					+ Snapshot.MODEL_FILE_NAME).toPath()), StandardCharsets.UTF_8));
		} finally {
			// Kills the server whether or not the assertions passed, so no process stays bound to
			// the port.
			server.destroyForcibly();
		}
	}

	/**
	 * Returns the HTTP status of a GET without following redirects, or -1 on any I/O failure such
	 * as a refused connection.
	 */
	static int status(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			return c.getResponseCode();
		} catch (java.io.IOException e) {
			return -1;
		}
	}
}

/*
 * Serves a repository's files over HTTP and accepts snapshot publishes. GET maps the request path
 * onto the repository directory and streams one file. A multipart POST to a path ending in /upload
 * is checked against the inherited configValue, then parsed into form fields and file parts. The
 * parts are gathered by relative name and handed to FileRepository.publish. The upload's temporary
 * items are deleted whatever the outcome.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.Snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * The servlet of a repository web application. GET returns the repository's files (repository.xml,
 * project and snapshot files) for web repository clients; a multipart POST to .../upload publishes
 * a snapshot (the form of BatchPublishPage). When the context has a publish key, a publish must
 * give it as the "rpkey" parameter.
 */
public class S101UploadServlet extends S101BaseServlet {

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// With no path info the path is empty, which serves the index file.
		String path = req.getPathInfo() == null ? "" : req.getPathInfo();
		File root = repository.getCanonicalFile();
		// Canonicalizing resolves ".." and symbolic links, so the check below compares real
		// locations. For example, "/../other" resolves beside the root, not under it.
		File file = new File(root, path).getCanonicalFile();
		if (path.isEmpty() || path.equals("/"))
			file = new File(root, FileRepository.INDEX_FILE_NAME);
		// Path.startsWith compares whole name elements, so a sibling such as "repo2" does not
		// count as inside "repo". A missing file or a directory also gets 404.
		if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Only the extension picks the type. ".xml" files are sent as XML and everything else as
		// raw bytes.
		resp.setContentType(file.getName().endsWith(".xml") ? "text/xml" : "application/octet-stream");
		resp.setContentLengthLong(file.length());
		Files.copy(file.toPath(), resp.getOutputStream());
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// Anything but a multipart POST to .../upload is answered as not found, before the key is
		// checked.
		if (req.getPathInfo() == null || !req.getPathInfo().endsWith("/upload") || !ServletFileUpload.isMultipartContent(req)) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// A null configValue means no key is needed. Otherwise a missing parameter fails too,
		// since equals(null) is false.
		if (configValue != null && !configValue.equals(req.getParameter("rpkey"))) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN, "Wrong publish key");
			return;
		}
		// Declared outside the try so that finally can delete the parsed items even when parsing
		// or publishing fails.
		List items = null;
		try {
			items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(req);
			PublishUpload upload = new PublishUpload(this, items);
			// Missing fields throw inside the try, so the catch turns them into a 400 with this
			// message.
			if (upload.status == null || upload.projectName == null || upload.comment == null)
				throw new IllegalArgumentException("Incomplete publish (status, project name and label are needed)");
			Map<String, byte[]> files = new LinkedHashMap<>();
			String location = null;
			for (Iterator it = upload.files.iterator(); it.hasNext();) {
				FileItem part = (FileItem) it.next();
				String name = part.getFieldName();
				// Absolute names and names containing ".." are refused, so every part stays a
				// relative path inside the snapshot.
				if (name.startsWith("/") || name.contains(".."))
					throw new IllegalArgumentException("Bad file name " + name);
				// The snapshot location is the folder of the model file. For example, "s1/x/" +
				// MODEL_FILE_NAME gives "s1/x". If several parts match, the last one wins.
				if (name.endsWith("/" + Snapshot.MODEL_FILE_NAME))
					location = name.substring(0, name.length() - Snapshot.MODEL_FILE_NAME.length() - 1);
				// Upload order is kept. A repeated field name replaces the earlier bytes.
				files.put(name, part.get());
			}
			if (location == null)
				throw new IllegalArgumentException("The publish holds no " + Snapshot.MODEL_FILE_NAME);
			// A publish without a date is stamped with the current time.
			new FileRepository(languagePack, repository).publish(upload.projectName, upload.comment,
					upload.date != null ? upload.date : new Date(), location, upload.replaceExisting, files);
			HeadwayLogger.info("Published snapshot '" + upload.comment + "' of project " + upload.projectName + " to " + repository);
			resp.setContentType("text/plain");
			resp.getWriter().println("OK");
		} catch (Exception e) {
			HeadwayLogger.warning("Publish failed: " + e.getMessage());
			// Every failure, including the checks above and errors from publish, becomes a 400
			// carrying the exception's message.
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
		} finally {
			// Deleting each item removes any temporary disk copy that DiskFileItemFactory made for
			// large parts.
			if (items != null)
				for (Object item : items)
					((FileItem) item).delete();
		}
	}
}

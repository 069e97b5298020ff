/*
 * Checks a file repository's life cycle. create writes a new repository into a folder and refuses
 * a folder that already holds one. publish adds a project with a snapshot under a folder derived
 * from the project name. A fresh FileRepository reading the same folder then finds every project
 * again.
 */
package com.miretra.seaview;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileRepositoryTest {

	@Test
	void aRepositoryIsCreatedOnceAndItsProjectsGetSafeUniqueFolders(@TempDir File dir) {
		File folder = new File(dir, "repo");
		// A folder with no repository.xml cannot be opened; any exception type passes.
		assertThrows(Exception.class, () -> new FileRepository(null, folder), "no repository.xml");
		FileRepository repo = FileRepository.create(null, folder, null);
		IllegalStateException twice = assertThrows(IllegalStateException.class, () -> FileRepository.create(null, folder, null));
		assertEquals(folder.getAbsolutePath() + " already holds a repository", twice.getMessage());

		// Expected project folders: space, colon and slash become '_', as does the first dot of a
		// name starting with '..', so neither .. nor ../up reaches outside the repository; A:B is
		// expected to get the suffix _2.
		Map<String, String> folders = Map.of("a b", "a_b", "A:B", "A_B_2", "..", "_.", "../up", "_._up");
		for (String name : new String[] { "a b", "A:B", "..", "../up" })
			repo.publish(name, "v1", new Date(), "s1", false, Map.of("s1/" + Snapshot.MODEL_FILE_NAME, new byte[] { 1 }));
		// A label that already exists in the project is rejected, even with a different snapshot
		// folder.
		IllegalArgumentException again = assertThrows(IllegalArgumentException.class,
				() -> repo.publish("a b", "v1", new Date(), "s2", false, Map.of()));
		assertEquals("Snapshot 'v1' already exists in project a b", again.getMessage());

		FileRepository read = new FileRepository(null, folder);
		assertEquals(4, read.getProjectCount());
		folders.forEach((name, sub) -> {
			Project p = read.findProject(name);
			assertEquals(sub, p.getDirectory(), name);
			assertEquals("v1", p.getLatestSnapshot().getLabel());
			assertTrue(new File(folder, sub + "/s1/" + Snapshot.MODEL_FILE_NAME).isFile(), name);
		});
		// The ../up project was not written into the parent of the repository folder.
		assertFalse(new File(dir, "up").exists());
	}
}

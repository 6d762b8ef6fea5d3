package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** The exam content shipped in stubs/server/data (question bank and media). */
public class Bank {
	private final Path dataDir;

	Bank(Path dataDir) throws IOException {
		this.dataDir = dataDir;
	}

	/** A media file under data/media (path "media/<theme>/<file>"), or null. */
	public byte[] media(String path) throws IOException {
		if (!path.startsWith("media/") || path.contains("..")) {
			return null;
		}
		Path p = dataDir.resolve(path);
		return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
	}
}

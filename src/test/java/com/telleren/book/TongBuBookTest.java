/*
 * Builds a package file in a temporary folder and checks that TongBuBook opens it, extracts the
 * exam XML and an mp3 entry to files, and refuses a package written with another key. The header
 * is a serialized TongBuHeader that maps each file name to a TongBuPage. Each page gives the
 * entry's offset from the start of the file and its length.
 */
package com.telleren.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyrilia.penglishmobile.test.AppTestRunner;
import com.evneto.util.BeiKaoConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class TongBuBookTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a package: flag, version, md5 of the key, header size, header, then the files. */
	private File writePackage(String key, Map<String, byte[]> files) throws Exception {
		// Built twice: the first pass only measures the header, whose length fixes where the data
		// starts. The start computed from it holds only if the second header has the same length.
		byte[] header = header(files, 0);
		// 4 bytes for the int flag; 2 for writeUTF's length plus 4 for v1.0; 2 plus 32 for the md5
		// text, assuming 32 one-byte characters; 4 for the header length.
		int start = 4 + 2 + "v1.0".length() + 2 + 32 + 4 + header.length;
		header = header(files, start);
		File f = tmp.newFile();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			out.writeInt(0xFFFFFFFF);
			out.writeUTF("v1.0");
			out.writeUTF(FileTool.md5(key));
			out.writeInt(header.length);
			out.write(header);
			// Data follows in the map's order, which must match the offsets in the header;
			// examPackage uses a LinkedHashMap to keep that order.
			for (byte[] data : files.values()) {
				out.write(data);
			}
		}
		return f;
	}

	private byte[] header(Map<String, byte[]> files, long offset) throws Exception {
		TongBuHeader h = new TongBuHeader();
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			h.getPages().put(e.getKey(), new TongBuPage(e.getKey(), offset, e.getValue().length));
			offset += e.getValue().length;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(h);
		}
		return bytes.toByteArray();
	}

	private Map<String, byte[]> examPackage() {
		Map<String, byte[]> files = new LinkedHashMap<>();
		// 27 bytes at the data start, then a1.mp3's 5 bytes at start + 27.
		files.put("exam.xml", "<exam><item id=\"1\"/></exam>".getBytes(StandardCharsets.UTF_8));
		files.put("a1.mp3", new byte[] {1, 2, 3, 4, 5});
		return files;
	}

	@Test
	public void readsExamAndMp3OfAPackage() throws Exception {
		new File(BeiKaoConstants.dir).mkdirs();
		File pkg = writePackage("bitou_beikao_cet", examPackage());

		TongBuBook tb = TongBuBook.getTongBuBook(pkg.getPath());

		assertNotNull(tb);
		// getExam and getMp3File return paths of files holding the entries' bytes;
		// BeiKaoConstants.dir is created before the package is read.
		String exam = tb.getExam(tb);
		assertEquals("<exam><item id=\"1\"/></exam>", new String(Files.readAllBytes(new File(exam).toPath()), StandardCharsets.UTF_8));
		String mp3 = tb.getMp3File(tb, "a1.mp3");
		assertEquals(5, new File(mp3).length());
	}

	@Test
	public void refusesAPackageWithAnotherKey() throws Exception {
		File pkg = writePackage("another_key", examPackage());

		// The same package written with the md5 of another_key instead of bitou_beikao_cet makes
		// getTongBuBook return null.
		assertNull(TongBuBook.getTongBuBook(pkg.getPath()));
	}
}

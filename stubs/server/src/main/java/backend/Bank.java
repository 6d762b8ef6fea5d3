package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The exam content shipped in stubs/server/data (question bank and media). data/bank.xml holds the
 * themes in the app's exam XML form (util/DataUtils.getExercises: a theme's attributes theme-id and
 * code, its content, media, tapescript and cet-word, and its items with content, options, result,
 * outline, source ...; cet-type 1 or 2 is its exam level, 5 or 6 考研英语一/二), and the past papers
 * and mock exams (paper: exam-id, type 2 真题 or 3 模拟, cet-type, name, year, directions, the themes
 * it shows). A theme's question type id is 999 + nn of its code CETnn; 考研 themes give theirs
 * (theme-type-id, 2002 完形 …) and its name (type-name).
 */
public class Bank {
	private final Path dataDir;
	private final Map<String, Element> themes = new LinkedHashMap<String, Element>();
	final List<Element> papers = new ArrayList<Element>();

	Bank(Path dataDir) throws IOException {
		this.dataDir = dataDir;
		try {
			Element root = new SAXReader().read(dataDir.resolve("bank.xml").toFile()).getRootElement();
			for (Object t : root.elements("theme")) {
				themes.put(((Element) t).attributeValue("theme-id"), (Element) t);
			}
			for (Object p : root.elements("paper")) {
				papers.add((Element) p);
			}
		} catch (DocumentException e) {
			throw new IOException(e);
		}
	}

	/** A media file under data/media (path "media/<theme>/<file>"), or null. */
	public byte[] media(String path) throws IOException {
		if (!path.startsWith("media/") || path.contains("..")) {
			return null;
		}
		Path p = dataDir.resolve(path);
		return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
	}

	public Element theme(String themeId) {
		return themes.get(themeId);
	}

	/** All themes, in bank order. */
	public Collection<Element> themes() {
		return themes.values();
	}

	/** A theme's question type id: its theme-type-id (考研), else 999 + nn of its code CETnn. */
	public static String typeId(Element theme) {
		String id = theme.attributeValue("theme-type-id");
		return id != null ? id : String.valueOf(999 + Integer.parseInt(theme.attributeValue("code").substring(3)));
	}

	/** The name of a question type id: a 考研 theme's type-name, else that of ExamApi.NAMES. */
	public String typeName(String typeId) {
		for (Element t : themes.values()) {
			if (t.attributeValue("type-name") != null && typeId(t).equals(typeId)) {
				return t.attributeValue("type-name");
			}
		}
		return ExamApi.NAMES[Integer.parseInt(typeId) - 999];
	}

	/** The themes of a question type id and exam level, in bank order. */
	public List<Element> themesOfType(String typeId, int cetType) {
		List<Element> list = new ArrayList<Element>();
		for (Element t : themes.values()) {
			if (typeId(t).equals(typeId) && t.attributeValue("cet-type").equals(String.valueOf(cetType))) {
				list.add(t);
			}
		}
		return list;
	}

	/** The themes of a question type ("CET02") and exam level (1 四级, 2 六级), in bank order. */
	public List<Element> themes(String code, int cetType) {
		List<Element> list = new ArrayList<Element>();
		for (Element t : themes.values()) {
			if (t.attributeValue("code").equals(code) && t.attributeValue("cet-type").equals(String.valueOf(cetType))) {
				list.add(t);
			}
		}
		return list;
	}

	/** All items of the level, each with its theme's code: item-id to code. */
	public Map<Long, String> items(int cetType) {
		Map<Long, String> items = new LinkedHashMap<Long, String>();
		for (Element t : themes.values()) {
			if (t.attributeValue("cet-type").equals(String.valueOf(cetType))) {
				for (Object i : t.elements("item")) {
					items.put(Long.valueOf(((Element) i).attributeValue("item-id")), t.attributeValue("code"));
				}
			}
		}
		return items;
	}

	/**
	 * One exam as the app reads it: &lt;exam exam-id name&gt; with copies of the themes, whose items
	 * are numbered (attribute index) 1..n through the exam. Also the exam.xml of an offline package.
	 */
	public Document exam(long examId, String name, List<String> themeIds) {
		Document doc = DocumentHelper.createDocument();
		Element exam = doc.addElement("exam").addAttribute("exam-id", String.valueOf(examId)).addAttribute("name", name);
		int index = 0;
		for (String id : themeIds) {
			Element theme = themes.get(id).createCopy();
			for (Object i : theme.elements("item")) {
				((Element) i).addAttribute("index", String.valueOf(++index));
			}
			exam.add(theme);
		}
		return doc;
	}
}

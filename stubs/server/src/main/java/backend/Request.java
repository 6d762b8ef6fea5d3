package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** One API request: query and form fields, multipart files, and the JSON of parameter q. */
public class Request {
	private final Map<String, String> params = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> fileNames = new HashMap<String, String>();
	/** The API address this request came to: http://host:port/beikao */
	final String base;

	Request(HttpExchange ex) throws IOException {
		base = "http://" + ex.getRequestHeaders().getFirst("Host") + Backend.API;
		parseForm(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = Backend.readAll(ex.getRequestBody());
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.put(key, value);
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			if (fileName != null) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
				fileNames.put(name, fileName);
			} else if (name != null) {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	public String param(String name) {
		return params.get(name);
	}

	/** A required parameter; its absence is refused. */
	public String need(String name) throws ApiException {
		String v = params.get(name);
		if (v == null || v.isEmpty()) {
			throw new ApiException("缺少参数 " + name);
		}
		return v;
	}

	public long needLong(String name) throws ApiException {
		try {
			return Long.parseLong(need(name).trim());
		} catch (NumberFormatException e) {
			throw new ApiException("参数 " + name + " 不是数字");
		}
	}

	/** Parameter q as JSON: plain JSON (POST) or Base64 of it (GET). */
	public JsonObject q() throws ApiException {
		String q = need("q").trim();
		String json = q.startsWith("{") ? q : new String(Base64.getMimeDecoder().decode(q), StandardCharsets.UTF_8);
		return JsonParser.parseString(json).getAsJsonObject();
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	public String fileName(String name) {
		return fileNames.get(name);
	}
}

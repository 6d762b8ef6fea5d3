/*
 * Shared helpers built around server requests. getRequest and postRequest run a ReadDataTask, map
 * its three failure strings to MSG_FAILED, and otherwise pass the reply to parseResult, which
 * chooses a parser by the request path's suffix and sends the parsed object to the caller's
 * Handler under the caller's what code. Paper replies go through getExercises, which parses the
 * XML with dom4j into one flat map per item and, along the way, writes the paper id and
 * high-frequency words into BeiKaoConstants and AppConfig. Login data goes to the "userInfo"
 * preferences, and a timestamp written to the default preferences tells listeners to refresh.
 */
package com.evneto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.bean.DateTypeAdapter;
import com.evneto.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法: 服务器请求 (结果按接口解析后经 Handler 返回), 试题解析, 用户信息的保存, 头像, 校验等。
 */
public class DataUtils {
	/**
	 * Built on the first getGson call with a DateTypeAdapter for Date fields, then reused.
	 */
	private static Gson gson;

	/** 请求失败 (网络或服务器出错) 时发给 Handler 的消息码, 各界面只关闭进度框 */
	public static final int MSG_FAILED = -1;

	public static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
		}
		return gson;
	}

	public static HttpClient getClient() {
		return HttpRequest.createClient();
	}

	public static boolean isNetworkConnected(Context context) {
		return NetMethod.isNetworkConnected(context);
	}

	public static boolean isMobileNum(String mobiles) {
		return PhoneMethod.isMobileNum(mobiles);
	}

	public static boolean isEmail(String email) {
		return EmailMethod.isEmail(email);
	}

	/**
	 * 显示提示 (可在后台线程调用): 40 网络不可用, 60 上传失败
	 */
	public static void showMsg(Context context, int code) {
		// Codes other than 40 and 60 show nothing.
		switch (code) {
		case 40:
			showMsg(context, "网络连接不可用，请检查网络", Toast.LENGTH_SHORT);
			break;
		case 60:
			showMsg(context, "上传失败，请稍后重试", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}

	public static void showMsg(final Context context, final String msg, final int duration) {
		// A Toast has to be shown on the main thread, so the toast is posted to the main looper
		// and appears after the main thread's current work.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Any duration other than LENGTH_LONG, such as a custom millisecond count, falls
				// back to LENGTH_SHORT.
				Toast.makeText(context, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * GET 请求; 结果按接口解析后以 what 发给 handler (msg.obj 为解析结果), 失败时发 MSG_FAILED
	 */
	public static void getRequest(Handler handler, Context context, String url, List<NameValuePair> params, int what) {
		request(handler, context, url, params, what, true);
	}

	/**
	 * POST 请求, 参数为表单字段; 结果同 getRequest
	 */
	public static void postRequest(Handler handler, Context context, String url, HashMap<String, String> params, int what) {
		// HashMap iteration order is unspecified, so the form fields reach the server in no fixed
		// order.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		// false selects POST, and getRequest passes true for GET.
		request(handler, context, url, list, what, false);
	}

	private static void request(final Handler handler, Context context, final String url, List<NameValuePair> params,
			final int what, boolean isGet) {
		new ReadDataTask(context, url, params, new ReadDataTask.ReadDataCallBack() {
			@Override
			public void setResult(String result) {
				// The task reports failure through these three strings, so they never reach
				// parseResult.
				if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")) {
					handler.sendEmptyMessage(MSG_FAILED);
					return;
				}
				Object obj;
				try {
					// A parse exception also yields MSG_FAILED, so the Handler never receives a
					// partly parsed result.
					obj = parseResult(url, result);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FAILED);
					return;
				}
				// obj can be null, for example after an "OK" reply on a path with no special case.
				handler.obtainMessage(what, obj).sendToTarget();
			}
		}, isGet).execute("");
	}

	/**
	 * 按接口解析服务器返回的 results ("OK" 表示为空):
	 * 试题接口的试卷存入 BeiKaoConstants.mlist; 题型统计和提升报告转为列表行; 下载地址为 JSONObject;
	 * 句子为 Map; 其余 JSON 数组/对象转为 ArrayList/HashMap, 非 JSON 的文本 (如试卷 id) 原样返回。
	 */
	static Object parseResult(String url, String result) throws JSONException {
		// A URL ending in /exam/enter?id=3 is matched as /exam/enter, so GET URLs with parameters
		// still hit the suffix checks.
		String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
		boolean empty = result.equals("OK");
		// Checks run in order and the first suffix match wins. For these six paper paths, the list
		// returned is the same object stored in mlist.
		if (path.endsWith(BeiKaoConstants.xiti) || path.endsWith(BeiKaoConstants.autoComposieExam)
				|| path.endsWith(BeiKaoConstants.result) || path.endsWith(BeiKaoConstants.cuoti)
				|| path.endsWith(BeiKaoConstants.viewThemeNote) || path.endsWith(BeiKaoConstants.redo)) {
			// flag 1 makes getExercises treat result as XML text instead of a file path.
			BeiKaoConstants.mlist = empty ? new ArrayList<Map<String, Object>>() : getExercises(result, 1);
			return BeiKaoConstants.mlist;
		}
		if (path.endsWith(BeiKaoConstants.tixing)) {
			return empty ? new ArrayList<Map<String, Object>>() : getThemeTypeRows(new JSONObject(result));
		}
		if (path.endsWith(BeiKaoConstants.report)) {
			// With an "OK" reply, every total is missing, so all three rows come out at 0 percent.
			return getAdvanceRows(empty ? new JSONObject() : new JSONObject(result));
		}
		if (path.endsWith(BeiKaoConstants.downpath)) {
			// An "OK" reply is not valid JSON, so it throws here and request reports MSG_FAILED.
			return new JSONObject(result);
		}
		if (empty) {
			// On other paths "OK" gives null; only tuijian gives an empty list.
			return path.endsWith(BeiKaoConstants.tuijian) ? new ArrayList<Object>() : null;
		}
		Object json = toJava(result);
		if (path.endsWith(BeiKaoConstants.loadSentence) && json instanceof List) {
			// An object reply falls through to the next line as a map.
			return ((List<?>) json).isEmpty() ? null : ((List<?>) json).get(0);
		}
		return json;
	}

	/** JSON 文本转为 HashMap / ArrayList, 不是 JSON 时返回原文本 */
	private static Object toJava(String text) throws JSONException {
		// Trimming only helps detect JSON; text that is not JSON comes back untrimmed, e.g. " 123
		// " stays " 123 ".
		String s = text.trim();
		if (s.startsWith("{")) {
			return toJava(new JSONObject(s));
		} else if (s.startsWith("[")) {
			return toJava(new JSONArray(s));
		}
		return text;
	}

	private static Object toJava(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject obj = (JSONObject) json;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Values are converted recursively, so nested objects and arrays become nested
				// maps and lists.
				map.put(key, toJava(obj.get(key)));
			}
			return map;
		} else if (json instanceof JSONArray) {
			JSONArray arr = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(toJava(arr.get(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes Java null, while numbers, strings and booleans pass through
		// unchanged.
		return json == JSONObject.NULL ? null : json;
	}

	/**
	 * 题型统计 (键 CET01…CET11) 转为备考页的题型行: type (getType), name, rate4, rate6, themeTypeId。
	 * 阅读理解 (type 4) 含 CET04 和 CET05 两个题型, themeTypeId 为两者的列表。
	 * 行序同 BeiKaoConstants.pullDownMenu2: 听力、阅读理解、翻译、作文 (第 4 行, TiShengAdapter 不显示其
	 * 正确率)、词汇、词汇语法、简短回答、完形填空、改错、快速阅读。
	 */
	private static ArrayList<Map<String, Object>> getThemeTypeRows(JSONObject obj) throws JSONException {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// getType maps these to 2, 4, 10, 1, 5, 6, 8, 7, 9, 3, which is the row order. CET05 is
		// left out because it joins the reading row, and a missing key just drops its row, so the
		// list can be shorter than ten.
		for (int i : new int[] { 2, 4, 11, 1, 6, 7, 9, 8, 10, 3 }) {
			// %02d pads the number, giving CET04 for 4 and CET11 for 11.
			String key = String.format("CET%02d", i);
			if (!obj.has(key)) {
				continue;
			}
			JSONObject stat = obj.getJSONObject(key);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", getType(key));
			// Falls back to the getName label only when shortName is absent.
			map.put("name", stat.optString("shortName", getName(getType(key))));
			map.put("rate4", rate(stat.optString("cet4PointRate")));
			map.put("rate6", rate(stat.optString("cet6PointRate")));
			// The reading row carries a list of one or two ids: CET04's, then CET05's when
			// present.
			if (i == 4) {
				ArrayList<String> ids = new ArrayList<String>();
				// getString throws if themeTypeId is missing, which fails the whole reply with
				// MSG_FAILED.
				ids.add(stat.getString("themeTypeId"));
				if (obj.has("CET05")) {
					ids.add(obj.getJSONObject("CET05").getString("themeTypeId"));
				}
				map.put("themeTypeId", ids);
			} else {
				map.put("themeTypeId", stat.getString("themeTypeId"));
			}
			list.add(map);
		}
		return list;
	}

	/** 百分比文本 ("62" 或 "0.62") 转为 0-100 的整数 */
	private static Integer rate(String value) {
		if (TextUtils.isEmpty(value) || value.equals("null")) {
			return 0;
		}
		// A non-numeric value throws NumberFormatException, and request's catch turns that into
		// MSG_FAILED.
		double d = Double.parseDouble(value);
		// A fraction is scaled only if it has a decimal point and is at most 1: "0.62" gives 62,
		// "62" gives 62, "1.0" gives 100, but "1" stays 1.
		return (int) Math.round(d <= 1 && value.contains(".") ? d * 100 : d);
	}

	/**
	 * 提升报告转为词汇/听力/阅读提升三行: type, name, rate4, rate6, userAdvanceStats;
	 * 词汇和阅读提升行的 rateKy 是考研的词汇和长难句提升 (考研提升页的两格)
	 */
	private static ArrayList<Map<String, Object>> getAdvanceRows(JSONObject obj) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(advanceRow(1, "词汇提升", percent(obj, "cet4WordCount", "totalCET4WordCount"),
				percent(obj, "cet6WordCount", "totalCET6WordCount"), obj.optString("userWordStats", "[]")));
		// rateKy is added only to the vocabulary and reading rows.
		list.get(0).put("rateKy", percent(obj, "kaoyanWordCount", "totalKaoyanWordCount"));
		// Listening and reading have one count each, so rate4 and rate6 get the same value.
		int listen = percent(obj, "listenCount", "totalListenSentCount");
		list.add(advanceRow(2, "听力提升", listen, listen, obj.optString("userListenStats", "[]")));
		int reading = percent(obj, "readingCount", "totalReadingSentCount");
		list.add(advanceRow(3, "阅读提升", reading, reading, obj.optString("userReadingStats", "[]")));
		list.get(2).put("rateKy", percent(obj, "kaoyanReadingCount", "totalKaoyanSentCount"));
		return list;
	}

	private static Map<String, Object> advanceRow(int type, String name, int rate4, int rate6, String stats) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("name", name);
		map.put("rate4", rate4);
		map.put("rate6", rate6);
		map.put("userAdvanceStats", stats);
		return map;
	}

	private static int percent(JSONObject obj, String count, String total) {
		int t = obj.optInt(total, 0);
		// Integer division truncates, so 37 out of 120 gives 3700 / 120 = 30. A zero or missing
		// total gives 0.
		return t == 0 ? 0 : obj.optInt(count, 0) * 100 / t;
	}

	/**
	 * 解析试卷 XML 为题目列表, 每题一个 Map (所属主题的 theme_id、code、big_content、media 等与题目的
	 * item-id、index、content、options、result、answer (考生答案)、is-correct 等)。
	 * flag 为 2 时 src 是试卷文件 (离线包中的 exam.xml) 的路径, 否则是 XML 文本。
	 * 试卷的 exam-id 存入 BeiKaoConstants.exam_id (交卷时用), 各主题 cet-word 中的高频词 (逗号分隔) 存入
	 * BeiKaoConstants.words; 考种选择版的 AppConfig.examId、words 与之相同。
	 */
	public static List<Map<String, Object>> getExercises(String src, int flag) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The word list is replaced before parsing, so even a failed parse leaves an empty list
		// rather than the previous paper's words.
		BeiKaoConstants.words = new ArrayList<String>();
		try {
			// With flag 2 the file is read whole and decoded as UTF-8.
			String xml = flag == 2 ? new String(Files.readAllBytes(new File(src).toPath()), StandardCharsets.UTF_8) : src;
			Document doc = DocumentHelper.parseText(xml);
			// Without this attribute, exam_id keeps whatever value it had before.
			if (doc.getRootElement().attributeValue("exam-id") != null) {
				// A non-numeric exam-id throws here before any theme is read, so the list comes
				// back empty.
				BeiKaoConstants.exam_id = Integer.parseInt(doc.getRootElement().attributeValue("exam-id"));
			}
			for (Object t : doc.getRootElement().elements("theme")) {
				Element theme = (Element) t;
				Map<String, Object> themeData = new HashMap<String, Object>();
				for (Object a : theme.attributes()) {
					Attribute attr = (Attribute) a;
					// theme-id is renamed to theme_id, and the other attributes keep their names.
					themeData.put(attr.getName().equals("theme-id") ? "theme_id" : attr.getName(), attr.getValue());
				}
				for (Object c : theme.elements()) {
					Element child = (Element) c;
					if (!child.getName().equals("item")) {
						// content is stored as big_content because each item map starts from this
						// theme data, and an item's own content child would otherwise overwrite
						// the theme text.
						themeData.put(child.getName().equals("content") ? "big_content" : child.getName(), child.getText());
					}
					if (child.getName().equals("cet-word") && child.getText().trim().length() > 0) {
						// Commas with surrounding spaces are separators, so "abandon ,
						// ability,able" gives three words.
						BeiKaoConstants.words.addAll(Arrays.asList(child.getText().trim().split("\\s*,\\s*")));
					}
				}
				for (Object i : theme.elements("item")) {
					Element item = (Element) i;
					// Each item gets a copy of the theme fields, and its own attributes and
					// children then override any key of the same name.
					Map<String, Object> map = new HashMap<String, Object>(themeData);
					for (Object a : item.attributes()) {
						Attribute attr = (Attribute) a;
						map.put(attr.getName(), attr.getValue());
					}
					for (Object c : item.elements()) {
						Element child = (Element) c;
						if (child.getName().equals("options")) {
							// A LinkedHashMap keeps the options in document order, for example A,
							// B, C, D.
							Map<String, Object> options = new LinkedHashMap<String, Object>();
							for (Object o : child.elements("option")) {
								options.put(((Element) o).attributeValue("key"), ((Element) o).getText());
							}
							map.put("options", options);
						} else {
							// user-answer is renamed answer; every other child is stored as its
							// own text under its element name.
							map.put(child.getName().equals("user-answer") ? "answer" : child.getName(), child.getText());
						}
					}
					list.add(map);
				}
			}
		} catch (Exception e) {
			// A failure stops parsing but keeps the items already added, and the AppConfig lines
			// below still run.
			e.printStackTrace();
		}
		// 考种选择版 (AppConfig) 交卷用同一试卷 id, 结果页用同一组高频词
		AppConfig.examId = BeiKaoConstants.exam_id;
		// All three fields end up as one list object shared with BeiKaoConstants.words.
		AppConfig.words = AppConfig.highFrequencyWords = BeiKaoConstants.words;
		return list;
	}

	/**
	 * 题型代码转为题型号: CET01…CET04 为 1…4, CET05 (阅读理解的另一部分) 也为 4, CET06…CET11 为 5…10;
	 * 考研 (考种选择版的做题页): KY01 完形 1, KY02 阅读理解 2, KY020202 新题型 (排序) 3, KY03 翻译 5,
	 * KY05 小作文 6, KY06 大作文 61
	 */
	public static int getType(String code) {
		// Other KY codes are parsed as numbers, so KY01 gives 1 and KY02 gives 2, and a
		// non-numeric rest throws NumberFormatException.
		if (code.startsWith("KY")) {
			return code.equals("KY020202") ? 3 : code.equals("KY03") ? 5 : code.equals("KY05") ? 6
					: code.equals("KY06") ? 61 : Integer.parseInt(code.substring(2));
		}
		// Skips the three-letter prefix, so CET05 gives 5 and then 4, and CET11 gives 10.
		int n = Integer.parseInt(code.substring(3));
		return n <= 4 ? n : n - 1;
	}

	/**
	 * 题型号对应的名称
	 */
	public static String getName(int type) {
		// getType("CET02") gives 2, which maps here to "听力". Any other number, including the
		// KY-only 61, gives "".
		switch (type) {
		case 1:
			return "作文";
		case 2:
			return "听力";
		case 3:
			return "快速阅读";
		case 4:
			return "阅读理解";
		case 5:
			return "词汇";
		case 6:
			return "词汇语法";
		case 7:
			return "完形填空";
		case 8:
			return "简短回答";
		case 9:
			return "改错";
		case 10:
			return "翻译";
		default:
			return "";
		}
	}

	/**
	 * 用时 (毫秒) 显示为 "分:秒", 如 "03:05"
	 */
	public static String formatTime(long millis) {
		long seconds = millis / 1000;
		// Minutes are not capped at 59 and spare milliseconds are dropped, so 3,720,999 ms shows
		// "62:00".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 取 JSON 中的字段, 没有或为 null 时返回 ""
	 */
	public static String safeGetString(JSONObject obj, String key) {
		// isNull is true both for a missing key and for JSON null, so either gives "".
		return obj.isNull(key) ? "" : obj.optString(key, "");
	}

	/**
	 * 上传文件 (multipart 表单: type 和 file)。返回服务器的 JSON (codeType, errorMessage, results),
	 * 服务器返回非 200 时为 "false", 连接出错时为 null。
	 */
	public static String uploadfile(String url, File file, String fileName, String type) {
		String boundary = "----evneto" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// A connect or read timeout throws an IOException, so the method returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each part opens with "--" plus the boundary, and the body ends with the boundary
			// followed by "--", as multipart/form-data requires.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n" + type + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
			// Only the last path segment of fileName is sent as the filename, while the bytes come
			// from file, so the two can differ.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ new File(fileName).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			// The whole file is read into memory before it is written.
			out.write(Files.readAllBytes(file.toPath()));
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.close();
			// The string "false" marks a non-200 status, as distinct from null for a connection
			// error.
			if (conn.getResponseCode() != 200) {
				return "false";
			}
			return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// read returns -1 at end of stream, which ends the loop.
		while ((len = in.read(buf)) > 0) {
			buffer.write(buf, 0, len);
		}
		in.close();
		return buffer.toByteArray();
	}

	/**
	 * 保存登录用户的信息 (服务器返回的用户 JSON) 到 userInfo: userId, userName, email, phone, image,
	 * credit, cardPoint, 由经验值算出的等级 grade 及升到下一级的进度 expleftrate, 本机还没选考试类型时
	 * 服务器的 cetType; refreshIcon 为 true 时头像下次显示时重新下载。保存后通知用户信息已改变 (onSaveSystemShared)。
	 */
	public static void onSaveUserInfo(Context context, String userJson, boolean refreshIcon) {
		UserBean user = getGson().fromJson(userJson, UserBean.class);
		// Falls back to loginName when userName is empty.
		String name = TextUtils.isEmpty(user.getUserName()) ? user.getLoginName() : user.getUserName();
		int exp = user.getExp() == null ? 0 : user.getExp();
		int level = 0;
		// level counts the thresholds reached: exp 250 passes 100 and 200, giving level 2, and exp
		// 13000 gives 15.
		while (level < BeiKaoConstants.ExpStep.length && exp >= BeiKaoConstants.ExpStep[level]) {
			level++;
		}
		int from = level == 0 ? 0 : BeiKaoConstants.ExpStep[level - 1];
		// Progress is measured within the current band: exp 250 at level 2 runs from 200 to 300,
		// giving "0.5". At the top level it is always "1".
		String expLeftRate = level == BeiKaoConstants.ExpStep.length ? "1"
				: String.valueOf((float) (exp - from) / (BeiKaoConstants.ExpStep[level] - from));
		SharedPreferences prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userId", String.valueOf(user.getUserId()))
				.putString("userName", name)
				.putString("email", user.getEmail())
				.putString("phone", user.getPhone())
				.putString("image", user.getImage())
				.putString("credit", String.valueOf(user.getCredit() == null ? 0 : user.getCredit()))
				.putInt("cardPoint", user.getCardPoint() == null ? 0 : user.getCardPoint())
				.putString("grade", String.valueOf(level))
				.putString("expleftrate", expLeftRate)
				.putBoolean("RefreshIcon", refreshIcon);
		// cetType is written only when none is stored yet, so a type already chosen on the device
		// is never overwritten.
		if (user.getCetType() != null && !prefs.contains("cetType")) {
			editor.putString("cetType", String.valueOf(user.getCetType()));
		}
		// commit writes synchronously, so listeners notified next read the new values.
		editor.commit();
		onSaveSystemShared(context);
	}

	public static void onSaveUserPwd(Context context, String pwd) {
		context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userPwd", pwd).commit();
	}

	/**
	 * 通知用户信息已改变: 写系统 (默认) 配置的 "userinfo", 主界面和首页监听它并刷新用户信息
	 */
	public static void onSaveSystemShared(Context context) {
		// nanoTime differs on each call, so the stored value always changes and change listeners
		// fire.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("userinfo", System.nanoTime()).commit();
	}

	/**
	 * 显示用户头像: 游客或没有头像时显示默认图; 否则用本地缓存 (mImgPath/<userId>.png),
	 * 没有缓存或 refresh 时从 downloadAddr + image 下载并缓存。
	 */
	public static void onShowUserIcon(final ImageView imageView, final String image, final String userId,
			Boolean refresh, final Context context) {
		// Also catches the literal text "null" that a server field may carry.
		if (TextUtils.isEmpty(image) || image.equals("null") || "100000".equals(userId)) {
			imageView.setImageResource(R.drawable.login_user_icon);
			return;
		}
		final File cache = new File(BeiKaoConstants.mImgPath + userId + ".png");
		// A null refresh counts as false.
		if (!Boolean.TRUE.equals(refresh) && cache.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(cache.getPath()));
			return;
		}
		// The download runs on its own thread because network access is not allowed on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(BeiKaoConstants.downloadAddr + image).openConnection();
					byte[] data = readAll(conn.getInputStream());
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Data that does not decode leaves the view unchanged, writes no cache, and
					// leaves RefreshIcon as it was.
					if (bitmap == null) {
						return;
					}
					cache.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(cache);
					out.write(data);
					out.close();
					// RefreshIcon is cleared only after the cache file is written, so a later call
					// that reads the stored flag uses the cache.
					context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
							.putBoolean("RefreshIcon", false).commit();
					// The bitmap is posted to the view's thread, because views must be updated on
					// the UI thread.
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 会员到期日: 今天起 offset + leftDays 天后的日期 (yyyy.MM.dd)
	 */
	public static String onGetUserLeftDays(Context context, int offset, Integer leftDays) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over months and years: with offset 0 and leftDays 30, the
		// date is 30 days from today.
		c.add(Calendar.DAY_OF_YEAR, offset + leftDays);
		return new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
	}

	/**
	 * 完成练习后为用户加积分 (bonusPoint), 返回的新积分存入 userInfo 的 credit
	 */
	public static void addIntegral(final Context context, String userId, int category) {
		// Guests and empty ids send no request.
		if (TextUtils.isEmpty(userId) || userId.equals("100000")) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("category", String.valueOf(category)));
		// true is the same GET flag that getRequest passes.
		new ReadDataTask(context, BeiKaoConstants.LANURL + BeiKaoConstants.bonusPoint, params,
				new ReadDataTask.ReadDataCallBack() {
					@Override
					public void setResult(String result) {
						// Only an all-digit reply, such as "120", is stored as the credit; the
						// failure strings and any other text are ignored.
						if (result.matches("\\d+")) {
							context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
									.putString("credit", result).commit();
							onSaveSystemShared(context);
						}
					}
				}, true).execute("");
	}
}

/*
 * Gson adapter that reads a date either as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" text, chosen by
 * length, or as a millisecond number. It writes dates with the single pattern picked by dateStyle.
 * Both formats are shared static instances, and each use locks on the format object.
 */
package com.evneto.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Date 的类型转换适配器
 */
public class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
	public static int DATE = 1;
	public static int DATE_TIME = DATE + 1;
	/**
	 * Serialization always uses this style; DATE gives the 10-character form.
	 */
	public int dateStyle = DATE;
	private static Map<Integer, DateFormat> formatMap = new HashMap<Integer, DateFormat>();

	static {
		formatMap.put(DATE_TIME, new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss"));
		formatMap.put(DATE, new SimpleDateFormat("yyyy-MM-dd"));
	}

	private DateFormat getDateFormat(String value) {
		// Length alone decides: 10 characters means date only, 19 means date and time, and
		// anything else returns null so the value is read as epoch milliseconds.
		return value.length() == 10 ? formatMap.get(DATE) :
			(value.length() == 19 ? formatMap.get(DATE_TIME) : null);
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		if (!(json instanceof JsonPrimitive)) {
			throw new JsonParseException(
					"The date should be a string value");
		}
		String value = json.getAsString().trim();
		try {
			DateFormat df = getDateFormat(value);
			if (df == null) {
				// For example "123456" has length 6 and becomes the Date 123456 ms after the
				// epoch; non-numeric text here throws NumberFormatException, which passes out
				// unwrapped.
				return new Date(new BigDecimal(value).longValue());
			}
			// SimpleDateFormat keeps mutable state, so the shared instance stays locked while it
			// parses.
			synchronized (df) {
				return df.parse(value);
			}
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		@SuppressWarnings("static-access")
		DateFormat df = formatMap.get(dateStyle);
		String dfString;
		synchronized (df) {
			dfString = df.format(src);
		}
		return new JsonPrimitive(dfString);
	}
}

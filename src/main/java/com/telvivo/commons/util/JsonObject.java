/*
 * Wraps a Tapestry JSONObject with typed, key-based readers and writers, and holds the static
 * helpers JsonArray also uses. Those helpers cover number and date parsing, date formatting, and
 * the wrap/expand pair that converts between raw JSON types and these wrappers. Readers named get
 * throw when a key is missing or its value can't be parsed; opt readers return a default. Dates
 * are stored as text: formatting uses one fixed pattern per kind, while parsing tries an ordered
 * list of patterns and takes the first that matches.
 */
package com.telvivo.commons.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.tapestry.json.JSONArray;
import org.apache.tapestry.json.JSONObject;
import org.apache.tapestry.json.JSONTokener;

public class JsonObject {

	/**
	 * Underlying object; wrap can point several wrappers at the same instance, so writes through
	 * one are seen by all.
	 */
	private JSONObject jo;

	public JsonObject() { jo = new JSONObject(); }
	
	/**
	 * Blank or null input gives an empty object; malformed JSON is rethrown as an unchecked
	 * RuntimeException.
	 */
	public JsonObject(String jsonString) { if(jsonString == null || jsonString.trim().length() == 0) { jo = new JSONObject(); return; }
		try {
			jo = new JSONObject(new JSONTokener(jsonString));
		} catch ( ParseException e ) {
			throw new RuntimeException( e );
		}
	}
	
	public Object get(String key) { return wrap(jo.get(key)); }
	public boolean getBoolean(String key) { return jo.getBoolean( key ); }
	public double getDouble(String key) { return jo.getDouble( key ); }
	public int getInt(String key) { return jo.getInt( key); }
	public long getLong(String key) { String s = jo.getString(key); return parseLong(s); }
	public String getString(String key) { return jo.getString( key ); }
	public Date getDate(String key) { String s = jo.getString(key); return parseDate(s); }
	public Date getDateTime(String key) { String s = jo.getString(key); return parseDateTime(s); }
	public Date getTime(String key) { String s = jo.getString(key); return parseTime(s); }
	/**
	 * A null format leaves the pattern list empty, so the call then always throws.
	 */
	public Date getDateTime(String key, String format) { String s = jo.getString(key);
		List<String> formats = new ArrayList<String>();
		if(format != null) formats.add(format);
		return parseDateTime(s, formats); }
	public BigDecimal getBigDecimal(String key) { return BigDecimal.valueOf(jo.getDouble(key)); }
	public JsonArray getJsonArray(String key) { return JsonArray.wrap(jo.getJSONArray(key)); }
	public JsonObject getJsonObject(String key) { return wrap(jo.getJSONObject(key)); }
	public Object opt(String key) { return wrap(jo.opt(key)); }
	public boolean optBoolean(String key) { return jo.optBoolean(key); }
	public boolean optBoolean(String key, boolean defaultValue) { return jo.optBoolean(key, defaultValue); }
	public double optDouble(String key) { return jo.optDouble(key); }
	public double optDouble(String key, double defaultValue) { return jo.optDouble(key, defaultValue); }
	public int optInt(String key) { return jo.optInt(key); }
	public int optInt(String key, int defaultValue) { return jo.optInt(key, defaultValue); }
	public long optLong(String key) { return optLong(key, 0L); }
	/**
	 * Text that new BigDecimal rejects, such as "" or "abc", gives defaultValue.
	 */
	public long optLong(String key, long defaultValue) {
		String s = jo.optString(key);
		if(s == null) return defaultValue;
		try { return parseLong(s); } catch (NumberFormatException e) { return defaultValue; }
	}
	public String optString(String key) { return jo.optString(key); }
	public String optString(String key, String defaultValue) { return jo.optString(key, defaultValue); }
	public Date optDate(String key) { return optDate(key, ZERO_DATE); }
	/**
	 * Text matching none of the date patterns gives defaultValue rather than an exception.
	 */
	public Date optDate(String key, Date defaultValue) {
		String s = jo.optString(key);
		return s != null ? parseDate(s, defaultValue) : defaultValue;
	}
	public Date optTime(String key) { return optTime(key, ZERO_DATE); }
	public Date optTime(String key, Date defaultValue) {
		String s = jo.optString(key);
		return s != null ? parseTime(s, defaultValue) : defaultValue;
	}
	public Date optDateTime(String key) { return optDateTime(key, ZERO_DATE); }
	public Date optDateTime(String key, Date defaultValue) {
		String s = jo.optString(key);
		return s != null ? parseDateTime(s, defaultValue) : defaultValue;
	}
	public Date optDateTime(String key, String format, Date defaultValue) {
		String s = jo.optString(key);
		List<String> formats = new ArrayList<String>();
		if(format != null) formats.add(format);
		return s != null ? parseDateTime(s, formats, defaultValue) : defaultValue;
	}
	public BigDecimal optBigDecimal(String key) { return optBigDecimal(key, BigDecimal.ZERO); }
	/**
	 * defaultValue must be non-null; it passes through a double, so a default of 0.30 comes back
	 * as 0.3.
	 */
	public BigDecimal optBigDecimal(String key, BigDecimal defaultValue) { return BigDecimal.valueOf(jo.optDouble(key,defaultValue.doubleValue())); }
	public JsonObject optJsonObject(String key) { return wrap(jo.optJSONObject(key)); }
	public JsonArray optJsonArray(String key) { return JsonArray.wrap(jo.optJSONArray(key)); }
	
	public void put(String key, boolean value) { jo.put( key, value ); }
	public void put(String key, int value) { jo.put( key, value ); }
	public void put(String key, long value) { jo.put( key, value ); }
	/**
	 * Strings bypass expand, since they never need unwrapping.
	 */
	public void put(String key, String value) { jo.put( key, value ); }
	public void put(String key, Object value) { jo.put( key, expand(value) ); }
	/**
	 * A null date reaches jo.put as a null value; the Opt variants below skip the write instead.
	 */
	public void putDateTime(String key, Date value) { jo.put(key, formatDateTime(value)); }
	public void putDate(String key, Date value) { jo.put(key, formatDate(value)); }
	public void putTime(String key, Date value) { jo.put(key, formatTime(value)); }
	/**
	 * Stored as a double, so scale is lost: 12.50 is kept as 12.5.
	 */
	public void put(String key, BigDecimal value) { if(value != null) { jo.put(key, value.doubleValue()); } else { jo.put(key, (Object)null); } }
	/**
	 * Returns this so calls can be chained.
	 */
	public JsonObject putOpt(String key, Object value) { jo.putOpt( key, expand(value) ); return this; }
	public void putDateTimeOpt(String key, Date value) { if(value != null) jo.put(key, formatDateTime(value)); }
	public void putDateOpt(String key, Date value) { if(value != null) jo.put(key, formatDate(value)); }
	public void putTimeOpt(String key, Date value) { if(value != null) jo.put(key, formatTime(value)); }
	/**
	 * Unlike put, stores the decimal's text and keeps its scale, so 12.50 stays "12.50"; a null
	 * value writes nothing.
	 */
	public void putOpt(String key, BigDecimal value) { if(value != null) jo.put(key, value.toString()); }

	public static String quote(String string){ return JSONObject.quote( string ); }
	/**
	 * A null key returns null without touching the object; a removed nested object or array comes
	 * back wrapped.
	 */
	public Object remove(String key) { if(key == null) return null; return wrap(jo.remove(key)); }
	
	public boolean has(String key) { return jo.has( key ); }
	public boolean isNull(String key) { return jo.isNull( key ); }
	public Iterator keys() { return jo.keys( ); }
	public int length() { return jo.length( ); }
	public JsonArray names() { return JsonArray.wrap(jo.names()); }

	@Override public String toString(){ return jo.toString( ); }
	public String toString(int indentFactor) { return jo.toString( indentFactor); }
	
	/**
	 * The parser keeps a number past int range as a double ("1.7E12"), so the exponent form is
	 * read out in full first. Text that isn't a whole number throws NumberFormatException.
	 */
	static long parseLong(String s) { return Long.valueOf(new BigDecimal(s).toPlainString()); }
	static Date parseDate(String s) { return parseDateTime(s, dateFormats); }
	static Date parseTime(String s) { return parseDateTime(s, timeFormats); }
	static Date parseDateTime(String s) { return parseDateTime(s, dateTimeFormats); }
	static Date parseDate(String s, Date defaultValue) { return parseDateTime(s, dateFormats, defaultValue); }
	static Date parseTime(String s, Date defaultValue) { return parseDateTime(s, timeFormats, defaultValue); }
	static Date parseDateTime(String s, Date defaultValue) { return parseDateTime(s, dateTimeFormats, defaultValue); }
	/**
	 * Patterns are tried in list order, each with a fresh SimpleDateFormat, because that class is
	 * not thread-safe and these lists are shared statics; the first success wins. Longer patterns
	 * come first because parse may stop before the end of the text. For example, "2021-03-05
	 * 10:20:30" fails "yyyy-MM-dd HH:mm:ss.Z" at the missing dot, then matches "yyyy-MM-dd
	 * HH:mm:ss" with its seconds. The shorter "yyyy-MM-dd HH:mm" would have dropped them. Null
	 * text, and text no pattern accepts, throw a RuntimeException.
	 */
	static Date parseDateTime(String s, List<String> formats) {
		if(s == null) throw new RuntimeException("参数 s 不能为空");
		for (String df : formats)
			try { return new SimpleDateFormat(df).parse(s); } catch (ParseException e) {}
		throw new RuntimeException("无法识别的日期时间格式："+ s);
	}
	/**
	 * Same ordered search, but null text or no match gives defaultValue instead of an exception.
	 */
	static Date parseDateTime(String s, List<String> formats, Date defaultValue) {
		if(s == null) return defaultValue;
		for (String df : formats)
			try { return new SimpleDateFormat(df).parse(s); } catch (ParseException e) {}
		return defaultValue;
	}
	/**
	 * Written dates have no zero padding, e.g. 5 March 2021 becomes "2021-3-5". When parsing,
	 * SimpleDateFormat ignores a numeric field's pattern width unless it abuts another number, so
	 * the readers still accept this form.
	 */
	static String formatDate(Date d) { return format(d, "yyyy-M-d"); }
	static String formatDateTime(Date d) { return format(d, "yyyy-M-d HH:mm:ss"); }
	static String formatTime(Date d) { return format(d, "HH:mm:ss"); }
	/**
	 * A null date formats to null.
	 */
	static String format(Date d, String format) { if(d == null) return null; return new SimpleDateFormat(format).format(d); }
	/**
	 * Declared above the static block because static initializers run in textual order, so these
	 * lists exist when the block fills them.
	 */
	static List<String> dateTimeFormats = new ArrayList<String>(); 
	static List<String> dateFormats = new ArrayList<String>(); 
	static List<String> timeFormats = new ArrayList<String>(); 
	static { 
		dateTimeFormats.add("yyyy-MM-dd HH:mm:ss.Z");
		dateTimeFormats.add("yyyy-MM-dd HH:mm:ss");
		dateTimeFormats.add("yyyy-MM-dd HH:mm");
		// "yy" before "yyyy": it reads a two-digit year in the current century and a four-digit
		// one as written, while "yyyy" would read "21" as the year 21.
		dateTimeFormats.add("yy-MM-dd");
		dateTimeFormats.add("yyyy-MM-dd");
		// Catches undelimited text such as "20210305", which fails every dashed pattern before it.
		dateTimeFormats.add("yyyyMMdd");
		dateTimeFormats.add("yyyy/MM/dd");
		dateTimeFormats.add("yyyy/M/dd");
		
		dateFormats.add("yy-MM-dd");
		dateFormats.add("yyyy-MM-dd");
		dateFormats.add("yyyyMMdd");
		dateFormats.add("yyyy/MM/dd");
		dateFormats.add("yyyy/M/dd");
		
		// Longest first, so seconds are kept when present.
		timeFormats.add("HH:mm:ss.Z");
		timeFormats.add("HH:mm:ss");
		timeFormats.add("HH:mm");
	}
	/**
	 * Default for the one-argument opt date readers here and in JsonArray.
	 */
	final static Date ZERO_DATE = StringUtil.newDate(1899, 1, 1);
	
	/**
	 * Turns raw values returned by Tapestry into wrappers; scalars pass through. The casts select
	 * the typed overloads, without which this method would call itself.
	 */
	static Object wrap(Object obj) {
		if(obj == null) return null;
		if(obj instanceof JSONObject) return JsonObject.wrap((JSONObject)obj);
		if(obj instanceof JSONArray) return JsonArray.wrap((JSONArray)obj);
		return obj;
	}
	/**
	 * Inverse of wrap, applied before anything is stored.
	 */
	static Object expand(Object obj) {
		if(obj == null) return null;
		if(obj instanceof JsonObject) return ((JsonObject)obj).getRaw();
		if(obj instanceof JsonArray) return ((JsonArray)obj).getRaw();
		return obj;
	}
		
	JSONObject getRaw() { return jo; }
	/**
	 * Adopts obj without copying; null stays null.
	 */
	static JsonObject wrap(JSONObject obj) {
		if(obj == null) return null;
		JsonObject result = new JsonObject();
		result.jo = obj;
		return result;
	}
}

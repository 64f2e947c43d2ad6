/*
 * Wraps a Tapestry JSONArray so elements can be read and written by index with typed accessors,
 * while JsonObject supplies the shared number and date parsing, date formatting and wrapping
 * helpers. Nested arrays and objects come back as wrappers around the same underlying objects.
 * Wrappers passed in are unwrapped before storage. The get readers throw when an element is
 * missing or unreadable; the opt readers return a default instead.
 */
package com.telvivo.commons.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.tapestry.json.JSONArray;
import org.apache.tapestry.json.JSONTokener;

public class JsonArray {

	/**
	 * The wrapped array; wrap points a new wrapper at an existing array, so writes through either
	 * are visible to both.
	 */
	private JSONArray ja;
	
	public JsonArray() { ja = new JSONArray(); }
	
	/**
	 * A null or blank string gives an empty array rather than a parse error; malformed text
	 * surfaces as an unchecked RuntimeException around the ParseException.
	 */
	public JsonArray(String jsonString) {
		if(jsonString == null || jsonString.trim().length() == 0) { ja = new JSONArray(); return; }
		try {
			ja = new JSONArray(new JSONTokener(jsonString));
		} catch (ParseException e) { throw new RuntimeException(e); }
	}
	
	public boolean getBoolean(int index) { return ja.getBoolean(index); }
	public int getInt(int index) { return ja.getInt(index); }
	/**
	 * Reads the element as text and hands it to JsonObject.parseLong, so 1.7E12 becomes
	 * 1700000000000 while 12.5 throws NumberFormatException.
	 */
	public long getLong(int index) { String s = ja.getString(index); return JsonObject.parseLong(s); }
	public String getString(int index) { return ja.getString(index); }
	/**
	 * The element passes through a double, so the result has a double's precision;
	 * BigDecimal.valueOf uses the double's shortest decimal text, giving 0.1 rather than a long
	 * binary expansion.
	 */
	public BigDecimal getBigDecimal(int index) { return BigDecimal.valueOf(ja.getDouble(index)); }
	public Date getDate(int index) { String s = ja.getString(index); return JsonObject.parseDate(s); }
	public Date getDateTime(int index) { String s = ja.getString(index); return JsonObject.parseDateTime(s); }
	public Date getTime(int index) { String s = ja.getString(index); return JsonObject.parseTime(s); }
	/**
	 * Only the given pattern is tried; with a null format the list is empty and parseDateTime
	 * throws for any text.
	 */
	public Date getDateTime(int index, String format) {
		String s = ja.getString(index);
		List<String> formats = new ArrayList<String>();
		if(format != null) formats.add(format);
		return JsonObject.parseDateTime(s, formats);
	}
	public JsonArray getJsonArray(int index) { return wrap(ja.getJSONArray(index)); }
	public JsonObject getJsonObject(int index) { return JsonObject.wrap(ja.getJSONObject(index)); }
	public Object get(int index) { return JsonObject.wrap(ja.get(index)); }

	public boolean optBoolean(int index) { return ja.optBoolean(index); }
	public boolean optBoolean(int index, boolean defaultValue) { return ja.optBoolean(index, defaultValue); }
	public int optInt(int index) { return ja.optInt(index); }
	public int optInt(int index, int defaultValue) { return ja.optInt(index, defaultValue); }
	public long optLong(int index) { return optLong(index, 0L); }
	/**
	 * Text that new BigDecimal rejects, such as "" or "abc", raises NumberFormatException and
	 * yields defaultValue instead of propagating.
	 */
	public long optLong(int index, long defaultValue) {
		String s = ja.optString(index);
		if(s == null) return defaultValue;
		try { return JsonObject.parseLong(s); } catch (NumberFormatException e) { return defaultValue; }
	}
	public String optString(int index) { return ja.optString(index); }
	public String optString(int index, String defaultValue) { return ja.optString(index, defaultValue); }
	public BigDecimal optBigDecimal(int index) { return optBigDecimal(index, BigDecimal.ZERO); }
	/**
	 * defaultValue must be non-null, because its double value is taken before the lookup.
	 */
	public BigDecimal optBigDecimal(int index, BigDecimal defaultValue) {return BigDecimal.valueOf(ja.optDouble(index, defaultValue.doubleValue()));}
	public Date optDate(int index) { return optDate(index, JsonObject.ZERO_DATE); } 
	public Date optDateTime(int index) { return optDateTime(index, JsonObject.ZERO_DATE); } 
	public Date optTime(int index) { return optTime(index, JsonObject.ZERO_DATE); } 
	public Date optDate(int index, Date defaultValue) {
		String s = ja.optString(index);
		return s != null ? JsonObject.parseDate(s, defaultValue) : defaultValue;
	}
	public Date optDateTime(int index, Date defaultValue) {
		String s = ja.optString(index);
		return s != null ? JsonObject.parseDateTime(s, defaultValue) : defaultValue;
	}
	public Date optTime(int index, Date defaultValue) {
		String s = ja.optString(index);
		return s != null ? JsonObject.parseTime(s, defaultValue) : defaultValue;
	}
	/**
	 * With a null format no pattern is tried, so any non-null text gives defaultValue.
	 */
	public Date optDateTime(int index, String format, Date defaultValue) {
		String s = ja.optString(index);
		List<String> formats = new ArrayList<String>();
		if(format != null) formats.add(format);
		return s != null ? JsonObject.parseDateTime(s, formats, defaultValue) : defaultValue;
	}
	public JsonArray optJsonArray(int index) { return wrap(ja.optJSONArray(index)); }
	public JsonObject optJsonObject(int index) { return JsonObject.wrap(ja.optJSONObject(index)); }
	
	public void put(boolean value) { ja.put(value); }
	public void put(int value) { ja.put(value); }
	/**
	 * Appends; a JsonObject or JsonArray is unwrapped first, so the serialized output holds its
	 * content.
	 */
	public void put(Object value) { ja.put(JsonObject.expand(value)); }
	public void put(int index, boolean value) { ja.put(index, value); }
	public void put(int index, int value) { ja.put(index, value); }
	public void put(int index, long value) { ja.put(index, value); }
	public void put(int index, double value) { ja.put(index, value); }
	/**
	 * A null BigDecimal is stored as an explicit null at the index; other values are stored as
	 * doubles.
	 */
	public void put(int index, BigDecimal value) { if(value != null) { ja.put(index, value.doubleValue()); } else { ja.put(index,(Object)null); } }
	/**
	 * A null date leaves the index untouched, unlike the BigDecimal overload above.
	 */
	public void putDate(int index, Date value) { if(value != null) ja.put(index, JsonObject.formatDate(value)); }
	public void putDateTime(int index, Date value) { if(value != null) ja.put(index, JsonObject.formatDateTime(value)); }
	public void putTime(int index, Date value) { if(value != null) ja.put(index, JsonObject.formatTime(value)); }
	public void put(int index, Object value) { ja.put(index, JsonObject.expand(value)); }
	
	public int length() { return ja.length( ); }
	public boolean isNull(int index) { return ja.isNull( index); }
	/**
	 * Pairs each string in names with the element at the same position: names ["id","name"] over
	 * [7,"x"] gives id 7 and name "x". A null names array gives null, and every entry of names
	 * must be readable by getString.
	 */
	public JsonObject toJsonObject(JsonArray names) {
		if ( names == null ) return null;
	      JsonObject result = new JsonObject( );
	      for ( int i = 0; i < names.length( ); i++ ) result.put( names.getString( i ), ja.opt( i ) );
	      return result;
	}
	
	@Override public String toString() { return ja.toString(); }
	public String toString(int indentFactor) { return ja.toString( indentFactor); }
	
	JSONArray getRaw() { return ja; }
	/**
	 * Adopts the given array without copying; a null input stays null, so a missing nested array
	 * reads as null.
	 */
	static JsonArray wrap(JSONArray arr) {
		if(arr == null) return null;
		JsonArray result = new JsonArray();
		result.ja = arr;
		return result;
	}
}

/*
 * Unit tests, with no database or server, for SerializeUtil JSON round trips, JsonObject and
 * JsonArray reading, writing and date parsing, Path normalisation and ancestry, annotation-driven
 * validators, ValidateConfig flags and exceptions that format their messages from a pattern and
 * arguments.
 */
package com.telvivo.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvivo.commons.entity.BeanOperator;
import com.telvivo.commons.exception.ThorServiceException;
import com.telvivo.commons.json.SerializeException;
import com.telvivo.commons.json.SerializeUtil;
import com.telvivo.commons.query.ThorQueryException;
import com.telvivo.commons.validation.Length;
import com.telvivo.commons.validation.NotNull;
import com.telvivo.commons.validation.ValidateConfig;
import com.telvivo.commons.validation.Validator;
import com.telvivo.commons.validation.ValidatorClass;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

public class UtilTest {

	@Test
	public void serializeUtilRoundTripsAndReportsBadInput() throws Exception {
		BeanOperator operator = new BeanOperator();
		operator.setOperId("u1");
		operator.setOperName("Ann");
		// A generic list needs a TypeReference to keep its element type; a plain class is enough
		// for a single bean.
		String json = SerializeUtil.serialize(Arrays.asList(operator));
		List<BeanOperator> back = SerializeUtil.deserialize(json, new TypeReference<List<BeanOperator>>() {});
		assertEquals("Ann", back.get(0).getOperName());
		assertEquals("u1", SerializeUtil.deserialize(SerializeUtil.serialize(operator), BeanOperator.class).getOperId());
		try {
			// Truncated JSON surfaces as SerializeException with the parser's error kept as cause.
			SerializeUtil.deserialize("{\"operId\":", BeanOperator.class);
			fail();
		} catch (SerializeException e) {
			assertTrue(e.getCause() != null);
		}
	}

	@Test
	public void jsonObjectsAndArraysReadWriteAndNest() {
		// d uses slashes and a one-digit month, t has minutes but no seconds, y has a two-digit
		// year; all three parse to the same day.
		JsonObject o = new JsonObject("{\"n\": 3, \"l\": 1700000000000, \"s\": \"x\", \"d\": \"2021/3/05\", \"t\": \"2021-03-05 10:30\", \"y\": \"21-03-05\", \"a\": [1, {\"k\": true}]}");
		assertEquals(3, o.getInt("n"));
		// optLong widens the int 3; l needs a long, since 1700000000000 exceeds the int range.
		assertEquals(3L, o.optLong("n"));
		assertEquals(1700000000000L, o.optLong("l"));
		assertEquals("x", o.getString("s"));
		assertEquals(StringUtil.newDate(2021, 3, 5), o.getDate("d"));
		// 37800000 ms is 10 h 30 min, the clock time in t, added to midnight of that day.
		assertEquals(new Date(StringUtil.newDate(2021, 3, 5).getTime() + 37800000L), o.getDateTime("t"));
		assertEquals(StringUtil.newDate(2021, 3, 5), o.getDate("y"));
		// getDateTime on a date-only value gives midnight.
		assertEquals(StringUtil.newDate(2021, 3, 5), o.getDateTime("y"));
		assertTrue(o.getJsonArray("a").getJsonObject(1).getBoolean("k"));
		// optBigDecimal on an object element gives a zero value rather than throwing.
		assertEquals(0, o.getJsonArray("a").optBigDecimal(1).signum());
		// A missing key gives optDate's fixed default date rather than null.
		assertEquals(StringUtil.newDate(1899, 1, 1), o.optDate("missing"));

		JsonObject w = new JsonObject();
		w.putDate("d", StringUtil.newDate(2021, 3, 5));
		JsonArray array = new JsonArray();
		array.put(w);
		// Index 1 comes right after w; the date-time survives the trip through toString.
		array.putDateTime(1, o.getDateTime("t"));
		JsonObject outer = new JsonObject();
		outer.put("list", array);
		JsonObject read = new JsonObject(outer.toString());
		// putDate writes the date with no leading zeros on month and day, and getDate reads it
		// back.
		assertEquals("2021-3-5", read.getJsonArray("list").getJsonObject(0).getString("d"));
		assertEquals(StringUtil.newDate(2021, 3, 5), read.getJsonArray("list").getJsonObject(0).getDate("d"));
		assertEquals(o.getDateTime("t"), read.getJsonArray("list").getDateTime(1));
	}

	@Test
	public void pathNormalisesConcatsAndRelates() throws Exception {
		Path p = new Path("a/./b/../c");
		// "." is dropped and ".." removes b, giving /a/c/; getPath adds a leading and a trailing
		// slash.
		assertEquals("/a/c/", p.getPath());
		assertEquals("/a/d/", p.concat("../d").getPath());
		assertEquals("/a/", p.upper().getPath());
		// A Path from upper() can be written by Java serialization.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(p.upper());
		// allUppers lists the ancestors from the root down, without the path itself.
		assertEquals(Arrays.asList(new Path("/"), new Path("a")), Path.allUppers(p));
		// From a/b/c to a/d is two levels up then d; getPath(true) gives it without a leading
		// slash.
		assertEquals("../../d/", new Path("a/b/c").toRelativePath(new Path("a/d")).getPath(true));
		// lowerOf is strict, so a path is not lower than itself, while upperOf counts the path
		// itself.
		assertTrue(p.lowerOf(new Path("a")));
		assertFalse(p.lowerOf(p));
		assertTrue(p.upperOf(p));
		assertFalse(p.upperOf(new Path("a")));
		// A ".." above the root is kept rather than dropped.
		assertEquals("/../b/", new Path("a/../../b").getPath());
	}

	/**
	 * Supplies the Length and NotNull annotations for the validator test; only the annotations are
	 * read.
	 */
	public static class Form {
		@Length(min = 2, max = 5)
		@NotNull
		public String getName() {
			return null;
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String validate(Annotation annotation, Object value) throws Exception {
		// Each validation annotation names its Validator through @ValidatorClass; a fresh instance
		// checks the value and returns a message, or null when valid.
		Validator validator = annotation.annotationType().getAnnotation(ValidatorClass.class).value().newInstance();
		return validator.validate(annotation, value);
	}

	@Test
	public void validatorClassesGiveMessages() throws Exception {
		Length length = Form.class.getMethod("getName").getAnnotation(Length.class);
		NotNull notNull = Form.class.getMethod("getName").getAnnotation(NotNull.class);
		// Length 2 to 5: "a" is too short, "abcdef" at 6 too long, and "abcde" at 5 passes, so max
		// is inclusive.
		assertEquals("长度必须大于等于\"2\"", validate(length, "a"));
		assertEquals("长度必须小于等于\"5\"", validate(length, "abcdef"));
		assertNull(validate(length, "abcde"));
		assertEquals("不能为空", validate(notNull, null));
		assertNull(validate(notNull, "a"));

		ValidateConfig config = new ValidateConfig();
		config.enable(ValidateConfig.USE_JAXB_PROPERTY_NAME);
		assertTrue(config.isEnabled(ValidateConfig.USE_JAXB_PROPERTY_NAME));
		config.disable(ValidateConfig.USE_JAXB_PROPERTY_NAME);
		assertFalse(config.isEnabled(ValidateConfig.USE_JAXB_PROPERTY_NAME));
		try {
			// A null feature name is refused with IllegalArgumentException and a fixed message.
			config.enable(null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("指定的参数featureName不允许为null。", e.getMessage());
		}
	}

	@Test
	public void exceptionsFormatTheirMessages() {
		Exception cause = new IllegalStateException();
		// Placeholders follow MessageFormat-style rules: {0} and {1} take the arguments in order,
		// and a doubled quote yields one apostrophe.
		ThorServiceException service = new ThorServiceException(cause, "Bill {0} not found in {1}", "B1", "e1");
		assertEquals("Bill B1 not found in e1", service.getMessage());
		assertSame(cause, service.getCause());
		assertEquals("Bill B1 isn't there", new ThorServiceException("Bill {0} isn''t there", "B1").getMessage());
		// A numeric argument is formatted too, so 3 gives "3 rows".
		ThorQueryException query = new ThorQueryException(cause, "{0} rows", 3);
		assertEquals("3 rows", query.getMessage());
		assertSame(cause, query.getCause());
	}
}

/*
 * Starts a CXF JAX-RS server on a free local port with one singleton Resource, the Jackson JSON
 * provider, ThorResponseFilter and a Date converter, then checks over HTTP how bean parameters
 * bind and how responses come back. JSON results and the bodiless 201 arrive wrapped in an object
 * with success and data; 404 and 500 bodies arrive as the resource set them, and a returned file
 * gets an attachment header. A second test calls ThorDateParamConverter directly. The server is
 * shared by both tests and destroyed after them.
 */
package com.telvivo.commons.rs.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvivo.commons.entity.BeanOperateInfo;
import com.telvivo.commons.entity.BeanToOperateInfoConverter;
import com.telvivo.commons.entity.OperateInfo;
import com.telvivo.commons.query2.QueryDefinition2;
import com.telvivo.commons.squery.SimpleQueryCondition;
import com.telvivo.commons.util.JsonArray;
import com.telvivo.commons.util.JsonObject;
import com.telvivo.commons.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;

import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ParamConverter;
import javax.ws.rs.ext.ParamConverterProvider;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.lifecycle.SingletonResourceProvider;
import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RsTest {

	/** A caller's resource. */
	@Path("/")
	@Produces("application/json")
	public static class Resource {
		@GET
		@Path("operate")
		public OperateInfo operate(@BeanParam BeanOperateInfo bean) {
			return BeanToOperateInfoConverter.getInstance().convert(bean);
		}

		@GET
		@Path("query")
		public QueryDefinition2 query(@BeanParam SimpleQueryCondition condition) {
			return condition.buildQueryDefinition2();
		}

		@GET
		@Path("file")
		@Produces("text/plain")
		public File file() throws Exception {
			// The temp file is deleted at JVM exit; its report prefix shows in the
			// content-disposition filename.
			File file = File.createTempFile("report", ".txt");
			file.deleteOnExit();
			FileWriter writer = new FileWriter(file);
			writer.write("plain");
			writer.close();
			return file;
		}

		@GET
		@Path("created")
		public Response created() {
			// Has no entity, yet the client still receives a success body.
			return Response.status(201).build();
		}

		@GET
		@Path("nothing")
		public OperateInfo nothing() {
			// A null result arrives as status 200 with data null.
			return null;
		}

		@GET
		@Path("missing")
		public Response missing() {
			// Error statuses keep the body set here, unwrapped.
			return Response.status(404).entity("\"none\"").build();
		}

		@GET
		@Path("broken")
		public Response broken() {
			return Response.status(500).entity("\"boom\"").build();
		}
	}

	/** A caller's converters: dates in two patterns. */
	public static class DateConverters implements ParamConverterProvider {
		@SuppressWarnings("unchecked")
		@Override
		public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
			// Only Date parameters get a converter, with one pattern with time and one without;
			// returning null for other types leaves them to the runtime's own conversion.
			return Date.class.equals(rawType) ? (ParamConverter<T>) new ThorDateParamConverter(new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) : null;
		}
	}

	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the OS pick a free port, which is released so the server can bind it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		base = "http://127.0.0.1:" + port + "/";
		JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
		factory.setResourceClasses(Resource.class);
		// One Resource instance serves every request.
		factory.setResourceProvider(Resource.class, new SingletonResourceProvider(new Resource()));
		factory.setProviders(Arrays.asList(new JacksonJsonProvider(), new ThorResponseFilter(), new DateConverters()));
		factory.setAddress(base);
		server = factory.create();
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	/**
	 * Every request sends enterprise e1 as a header, which the beans bind.
	 */
	private static HttpURLConnection get(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		conn.setRequestProperty("enterprise", "e1");
		return conn;
	}

	private static String body(HttpURLConnection conn) throws Exception {
		// Codes 400 and above have their body in the error stream, since getInputStream throws for
		// them; the \A delimiter makes next() return the whole body, and an empty body would
		// throw.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void beanParamsBindAndResponsesAreWrapped() throws Exception {
		// A date-only time matches the second pattern and binds as local midnight, compared as
		// epoch millis read through getDouble.
		JsonObject wrapped = new JsonObject(body(get("operate?operId=u1&operName=Ann&time=2026-03-05")));
		assertTrue(wrapped.getBoolean("success"));
		JsonObject info = wrapped.getJsonObject("data");
		assertEquals("u1", info.getJsonObject("operator").getString("id"));
		assertEquals("Ann", info.getJsonObject("operator").getString("operName"));
		assertEquals("e1", info.getString("enterprise"));
		assertEquals(StringUtil.newDate(2026, 3, 5).getTime(), (long) info.getDouble("time"));
		// A time in neither pattern binds as null, not as an error.
		assertTrue(new JsonObject(body(get("operate?operId=u1&time=5.3.2026"))).getJsonObject("data").isNull("time"));

		// pageNumber and pageSize pass through unchanged.
		JsonObject definition = new JsonObject(body(get("query?authorizedOrgIn=o1,o2&pageNumber=1&pageSize=20"))).getJsonObject("data");
		assertEquals(20, definition.getInt("pageSize"));
		assertEquals(1, definition.getInt("pageNumber"));
		JsonArray conditions = definition.getJsonArray("conditions");
		assertEquals("e1", conditions.getJsonObject(0).getString("value"));
		assertEquals("o2", conditions.getJsonObject(1).getJsonArray("value").getString(1));

		HttpURLConnection file = get("file");
		assertEquals("plain", body(file));
		assertTrue(file.getHeaderField("content-disposition").startsWith("attachment; filename=report"));
		HttpURLConnection created = get("created");
		assertEquals(201, created.getResponseCode());
		// 201 keeps its status and still gets a success body.
		assertTrue(new JsonObject(body(created)).getBoolean("success"));
		HttpURLConnection nothing = get("nothing");
		assertEquals(200, nothing.getResponseCode());
		assertTrue(new JsonObject(body(nothing)).isNull("data"));
		HttpURLConnection missing = get("missing");
		assertEquals(404, missing.getResponseCode());
		// 404 and 500 bodies come through unwrapped.
		assertEquals("\"none\"", body(missing));
		assertEquals("\"boom\"", body(get("broken")));
	}

	@Test
	public void dateConverterWritesDateOnlyAtMidnight() {
		// toString writes the date alone only at exactly midnight; one second later, 1000 ms, it
		// writes date and time even though only a date pattern was given. A blank string parses to
		// null.
		ThorDateParamConverter converter = new ThorDateParamConverter(new String[] {"yyyy-MM-dd"});
		assertEquals("2026-03-05", converter.toString(StringUtil.newDate(2026, 3, 5)));
		assertEquals("2026-03-05 00:00:01", converter.toString(new Date(StringUtil.newDate(2026, 3, 5).getTime() + 1000)));
		assertNull(converter.fromString(" "));
	}
}

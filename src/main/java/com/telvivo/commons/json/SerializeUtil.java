package com.telvivo.commons.json;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 序列化反序列化的工具类<br>
 * 基于json提供简单的序列化与反序列化功能。<br>
 *<pre>
 * 	例子一
 * 	try{
 *		String jsonString = SerializeUtil.serialize(o);
 *	}catch(SerializeException ex){
 *		//异常
 *	}
 *  例子二
 *	try{
 *		Info o = SerializeUtil.deserialize(content, Info.class);
 *	}catch(SerializeException ex){
 *		//异常
 *	}
 *</pre>
 */
public class SerializeUtil{
	
	/**
	 * 将对象转化为json字符串
	 */
	public static String serialize(Object value) throws SerializeException{
    	try {
    		// Every failure, checked or runtime, is rethrown as SerializeException so callers
    		// handle a single exception type.
    		return getMapper().writeValueAsString(value);
    	} catch (Exception e) {
    		throw new SerializeException(e);
    	}
	}

	/**
	 * 反序列化，将字符串还原为实例对象
	 */
	public static <T> T deserialize(String content, Class<T> valueType) throws SerializeException {
		try {
    		return getMapper().readValue(content, valueType);
    	} catch (Exception e) {
    		throw new SerializeException(e);
    	}
	}
	
	public static <T> T deserialize(String content, TypeReference<T> tr) throws SerializeException {
		try {
    		return getMapper().readValue(content, tr);
    	} catch (Exception e) {
    		throw new SerializeException(e);
    	}
	}
	
	/**
	 * 
	 * @return mapper 缓存的mapper
	 */
	private static ObjectMapper getMapper() {
		// A single ObjectMapper is created on first use and reused by all later calls.
		if( mapper == null ){
			mapper = new ObjectMapper();
		}
		return mapper;
	}

	private static ObjectMapper mapper = null;

}

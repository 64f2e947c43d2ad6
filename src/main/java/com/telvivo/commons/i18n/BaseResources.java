package com.telvivo.commons.i18n;

import java.util.ResourceBundle;

/**
 * 国际化资源基接口类
 *
 */
public interface BaseResources {

	/** 获取资源束
	 * 
	 */
	public ResourceBundle getResourceBundle();
	
	/** 获取资源字符串
	 * 
	 * @param key	键值
	 * @return	多国化字符串
	 */
	public String getResource(String key);
}

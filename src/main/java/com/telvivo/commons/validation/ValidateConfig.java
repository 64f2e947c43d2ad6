/*
 * Holds named on/off feature flags for validation in a map: enable stores TRUE, disable removes
 * the key, and isEnabled reports true only for a stored TRUE.
 */
package com.telvivo.commons.validation;

import com.telvivo.commons.util.Assert;

import java.util.HashMap;
import java.util.Map;

public class ValidateConfig {

	/**
	 * 是否使用JAXB的属性名称作为属性名称显示
	 */
	public static final String USE_JAXB_PROPERTY_NAME = "USE_JAXB_PROPERTY_NAME";

	public void enable(String featureName) {
		Assert.assertArgumentNotNull(featureName, "featureName");
		map.put(featureName, Boolean.TRUE);
	}

	public void disable(String featureName) {
		Assert.assertArgumentNotNull(featureName, "featureName");
		map.remove(featureName);
	}

	public boolean isEnabled(String featureName) {
		Assert.assertArgumentNotNull(featureName, "featureName");
		Object v = map.get(featureName);
		return v != null && Boolean.TRUE.equals(v);
	}

	/**
	 * Absent keys read as disabled, so a fresh config has every feature off.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
}

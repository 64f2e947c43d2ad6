package com.telvivo.commons.jpa.support;

import java.util.ArrayList;
import java.util.List;

public class LocalContainerEntityManagerFactoryBean extends org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean {

	@Override
	public void setPackagesToScan(String... packagesToScan) {
		List<String> pkgList = new ArrayList<String>();
		// Each entry may hold several comma-separated packages. For example, "a.b, c.d" becomes two
		// separate packages, each trimmed.
		for(String packageLine : packagesToScan) {
			String packages[] = packageLine.split(",");
			for(String packageName : packages) {
				pkgList.add(packageName.trim());
			}
		}
		super.setPackagesToScan(pkgList.toArray(new String[0]));
	}

}

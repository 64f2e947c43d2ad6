/*
 * Base entity that adds a version number and two OperateInfo records, for creation and for last
 * modification, on top of its superclass. inject copies all three values from any
 * IsStandardEntity.
 */
package com.telvivo.commons.entity;

/**
 * 标准实体类
 *
 */
public class StandardEntity extends Entity implements IsStandardEntity<OperateInfo> {

	private static final long serialVersionUID = 7373067591643095095L;

	private long version;
	private OperateInfo createInfo;
	private OperateInfo lastModifyInfo;

	@Override
	public long getVersion() {
		return version;
	}

	@Override
	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public OperateInfo getCreateInfo() {
		return createInfo;
	}

	@Override
	public void setCreateInfo(OperateInfo createInfo) {
		this.createInfo = createInfo;
	}

	@Override
	public OperateInfo getLastModifyInfo() {
		return lastModifyInfo;
	}

	@Override
	public void setLastModifyInfo(OperateInfo lastModifyInfo) {
		this.lastModifyInfo = lastModifyInfo;
	}

	public void inject(IsStandardEntity source) {
		// The superclass inject runs first so its fields are copied too. source must be non-null
		// because its getters are called with no check.
		super.inject(source);

		this.version = source.getVersion();
		// Each record is converted into a new OperateInfo, so a null record on the source stays
		// null here.
		this.createInfo = OperateInfo.newInstance(source.getCreateInfo());
		this.lastModifyInfo = OperateInfo.newInstance(source.getLastModifyInfo());
	}
}

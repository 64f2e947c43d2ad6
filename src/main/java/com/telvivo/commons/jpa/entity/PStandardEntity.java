/*
 * JPA mapped superclass that gives persistent entities an optimistic-lock version and two embedded
 * POperateInfo records, one for creation and one for the last modification. Column overrides on
 * each record let the same embeddable map to separate created, creatorId and creator columns and
 * lastModified, lastModifierId and lastModifier columns in one table. inject copies the version
 * and both records from any IsStandardEntity after the superclass inject.
 */
package com.telvivo.commons.jpa.entity;

import com.telvivo.commons.entity.IsStandardEntity;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.MappedSuperclass;
import javax.persistence.Version;

@MappedSuperclass
public class PStandardEntity extends PEntity implements IsStandardEntity<POperateInfo> {

	private static final long serialVersionUID = -3166975211316469625L;

	private long version;
	private POperateInfo createInfo;
	private POperateInfo lastModifyInfo;

	@Override
	@Version
	@Column(name = "fversion", nullable = false)
	public long getVersion() {
		return version;
	}
	@Override
	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	@Embedded
	@AttributeOverrides( {
		// These overrides replace the embeddable's ftime, fid and operName columns, so the create
		// record and the last-modify record do not map to the same columns. The time column gets
		// the SQL type date.
		@AttributeOverride(name = "time", column = @Column(name = "created", nullable = true, columnDefinition = "date")),
		@AttributeOverride(name = "operator.id", column = @Column(name = "creatorId", length = 32, nullable = true)),
		@AttributeOverride(name = "operator.operName", column = @Column(name = "creator", length = 64, nullable = true))
	} )
	public POperateInfo getCreateInfo() {
		return createInfo;
	}
	@Override
	public void setCreateInfo(POperateInfo createInfo) {
		this.createInfo = createInfo;
	}

	@Override
	@Embedded
	@AttributeOverrides( {
		@AttributeOverride(name = "time", column = @Column(name = "lastModified", nullable = true, columnDefinition = "date")),
		@AttributeOverride(name = "operator.id", column = @Column(name = "lastModifierId", length = 32, nullable = true)),
		@AttributeOverride(name = "operator.operName", column = @Column(name = "lastModifier", length = 64, nullable = true))
	} )
	public POperateInfo getLastModifyInfo() {
		return lastModifyInfo;
	}
	@Override
	public void setLastModifyInfo(POperateInfo lastModifyInfo) {
		this.lastModifyInfo = lastModifyInfo;
	}

	public void inject(IsStandardEntity source) {
		super.inject(source);
		
		this.version = source.getVersion();
		// POperateInfo.newInstance turns any operation-info type, such as OperateInfo, into the
		// embeddable form. Null records stay null.
		this.createInfo = POperateInfo.newInstance(source.getCreateInfo());
		this.lastModifyInfo = POperateInfo.newInstance(source.getLastModifyInfo());
	}
}

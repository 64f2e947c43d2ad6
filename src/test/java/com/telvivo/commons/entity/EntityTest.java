/*
 * Tests that inject copies uuid, version, enterprise, organization and operate infos between plain
 * and persistent entities, and that the operate info and operator converters map fields both ways
 * and give null for null. Values come from the info helper and are checked field by field, with
 * assertNotSame where a copy must be a new object rather than a shared reference.
 */
package com.telvivo.commons.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.telvivo.commons.jpa.entity.POperateInfo;
import com.telvivo.commons.jpa.entity.POperator;
import com.telvivo.commons.model.a.Account;
import com.telvivo.commons.util.converter.OperateInfoConverter;
import com.telvivo.commons.util.converter.OperatorConverter;
import com.telvivo.commons.util.converter.POperateInfoConverter;
import com.telvivo.commons.util.converter.POperatorConverter;

import java.util.Date;

import org.junit.Test;

public class EntityTest {

	/**
	 * Builds an OperateInfo whose operator carries the given id and name, so each assertion can
	 * trace a field back to these arguments.
	 */
	private static OperateInfo info(String id, String name, Date time) {
		Operator operator = new Operator();
		operator.setId(id);
		operator.setOperName(name);
		OperateInfo info = new OperateInfo();
		info.setOperator(operator);
		info.setTime(time);
		return info;
	}

	@Test
	public void injectCopiesBetweenPlainAndPersistentEntities() {
		EnterpriseEntity plain = new EnterpriseEntity();
		plain.setUuid("u1");
		plain.setVersion(3);
		plain.setCreateInfo(info("c1", "Carl", new Date(1000)));
		plain.setLastModifyInfo(info("m1", "Mia", new Date(2000)));
		plain.setEnterprise("e1");

		Account account = new Account();
		// Copies from a plain EnterpriseEntity into the persistent Account; the checks cover uuid,
		// version, enterprise and both operate infos.
		account.inject(plain);
		assertEquals("u1", account.getUuid());
		assertEquals(3, account.getVersion());
		assertEquals("e1", account.getEnterprise());
		assertEquals("c1", account.getCreateInfo().getOperator().getId());
		assertEquals(new Date(2000), account.getLastModifyInfo().getTime());
		assertEquals("Mia", account.getLastModifyInfo().getOperator().getOperName());

		// Organization is set only now, so the next copy shows inject carries it between two
		// Account objects.
		account.setOrganization("o1");
		Account other = new Account();
		other.inject(account);
		assertEquals("o1", other.getOrganization());
		// The create info must be a new object, not the one account holds.
		assertNotSame(account.getCreateInfo(), other.getCreateInfo());

		EnterpriseEntity back = new EnterpriseEntity();
		// Copying back to the plain type must keep the shared fields and again give new operate
		// info objects rather than the original plain entity's.
		back.inject(account);
		assertEquals("u1", back.getUuid());
		assertEquals("e1", back.getEnterprise());
		assertEquals("Carl", back.getCreateInfo().getOperator().getOperName());
		assertNotSame(plain.getCreateInfo(), back.getCreateInfo());

		// Injecting from an empty entity overwrites rather than merges: its null fields clear the
		// target's uuid and create info.
		back.inject(new EnterpriseEntity());
		assertNull(back.getCreateInfo());
		assertNull(back.getUuid());
	}

	@Test
	public void convertersMapOperateInfosAndOperators() {
		OperateInfo info = info("u1", "Ann", new Date(5000));
		// Round trip from plain to persistent and back must keep operator id, name and time.
		POperateInfo pinfo = POperateInfoConverter.getInstance().convert(info);
		assertEquals("u1", pinfo.getOperator().getId());
		assertEquals(new Date(5000), pinfo.getTime());
		OperateInfo again = OperateInfoConverter.getInstance().convert(pinfo);
		assertEquals("Ann", again.getOperator().getOperName());
		assertEquals(new Date(5000), again.getTime());

		POperator poperator = POperatorConverter.getInstance().convert(info.getOperator());
		assertEquals("Ann", OperatorConverter.getInstance().convert(poperator).getOperName());

		// newInstance copies the persistent info into a plain one with its own operator object.
		OperateInfo copy = OperateInfo.newInstance(pinfo);
		assertEquals("u1", copy.getOperator().getId());
		assertNotSame(info.getOperator(), copy.getOperator());

		// Enterprise is set only now, so the bean converters below are shown to carry it, along
		// with the operator id as operId.
		info.setEnterprise("e1");
		BeanOperateInfo bean = OperateInfoToBeanConverter.getInstance().convert(info);
		assertEquals("u1", bean.getOperator().getOperId());
		assertEquals("e1", bean.getEnterprise());
		OperateInfo fromBean = BeanToOperateInfoConverter.getInstance().convert(bean);
		assertEquals("u1", fromBean.getOperator().getId());
		assertEquals("Ann", fromBean.getOperator().getOperName());
		assertEquals("e1", fromBean.getEnterprise());
		assertEquals(new Date(5000), fromBean.getTime());

		// Without an operator the bean converter still gives an info, with a null operator; every
		// converter and newInstance return null for null.
		bean.setOperator(null);
		assertNull(BeanToOperateInfoConverter.getInstance().convert(bean).getOperator());
		assertNull(OperateInfoConverter.getInstance().convert(null));
		assertNull(POperateInfoConverter.getInstance().convert(null));
		assertNull(BeanToOperateInfoConverter.getInstance().convert(null));
		assertNull(OperateInfo.newInstance(null));
	}
}

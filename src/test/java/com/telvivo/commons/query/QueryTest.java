/*
 * Tests the query package against an H2 database seeded with six Account rows and one Bill. Query
 * definitions are decoded into an SQLSubquery through AccountDecoders, checked as HQL text or
 * bound parameters, then run by QueryExecutor or QueryExecutor2 to check record, page and hasMore
 * values. BigInQuery is tested on an in-list long enough to be split into chunks. The factory is
 * built once per class and every test only reads or rolls back, so the seeded rows stay the same
 * for all of them.
 */
package com.telvivo.commons.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvivo.commons.H2;
import com.telvivo.commons.model.a.Account;
import com.telvivo.commons.model.a.Bill;
import com.telvivo.commons.query2.QueryDefinition2;
import com.telvivo.commons.query2.QueryDefinitionDecoder2;
import com.telvivo.commons.query2.QueryExecutor2;
import com.telvivo.commons.squery.SimpleQueryCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;

import org.hibernate.ejb.HibernateEntityManagerFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class QueryTest {

	/**
	 * Shared by all tests; created in setUp and closed in tearDown.
	 */
	private static HibernateEntityManagerFactory emf;

	/**
	 * Builds an unsaved account named name-<uuid>; uuid, enterprise and organization are the
	 * values the tests filter and sort on.
	 */
	private static Account account(String uuid, String enterprise, String organization) {
		Account a = new Account();
		a.setUuid(uuid);
		a.setName("name-" + uuid);
		a.setEnterprise(enterprise);
		a.setOrganization(organization);
		return a;
	}

	@BeforeClass
	public static void setUp() {
		// The factory knows only Account and Bill.
		emf = H2.emf("query", Account.class, Bill.class);
		Bill bill = new Bill();
		bill.setUuid("b1");
		bill.setEnterprise("e1");
		bill.setBillnumber("N1");
		// Seed data: e1 holds a1 and a4 in o1, a2 and a5 in o2, a3 in o3; a6 is in e2 and o1; bill
		// b1 is in e1 with number N1.
		H2.persist(emf, account("a1", "e1", "o1"), account("a2", "e1", "o2"), account("a3", "e1", "o3"),
				account("a4", "e1", "o1"), account("a5", "e1", "o2"), account("a6", "e2", "o1"), bill);
	}

	@AfterClass
	public static void tearDown() {
		emf.close();
	}

	@Test
	public void decoderBuildsSubqueryThatExecutorRunsPagedAndUnpaged() {
		QueryDefinitionDecoder decoder = new QueryDefinitionDecoder(Account.class, "a");
		decoder.addSelect("a.uuid", "b.billnumber");
		// The joined Bill goes into the from list and its condition into the where clause; with
		// one bill in e1, each e1 account matches once and a6 in e2 matches none.
		decoder.addJoinEntity(new JoinEntity(Bill.class.getName(), "b", "b.enterprise = a.enterprise"));
		AccountDecoders caller = new AccountDecoders();
		decoder.setConditionDecoder(caller);
		decoder.setOrderDecoder(caller);
		QueryDefinition definition = new QueryDefinition();
		// Orgs o1 and o2 alone match a1, a4, a2, a5 and a6; the join drops a6, leaving the 4
		// records asserted below.
		definition.getConditions().add(new QueryCondition(SimpleQueryCondition.CONDITION_AUTHORIZEDORG_IN, Arrays.asList("o1", "o2")));
		definition.getOrders().add(new QueryOrder("uuid", QueryOrderDirection.desc));

		SQLSubquery sql = decoder.decode(definition);
		// The join condition comes before the decoded condition, and the from list separates
		// entities with " , ".
		assertEquals("select a.uuid, b.billnumber from " + Account.class.getName() + " a , " + Bill.class.getName()
				+ " b where b.enterprise = a.enterprise and a.organization in (:orgs) order by a.uuid desc ", sql.toSQL());

		EntityManager em = emf.createEntityManager();
		// Size 3 over 4 records gives ceil(4/3) = 2 pages; sorted by uuid desc the first row is a5
		// with bill number N1.
		QueryResult<Object[]> page = new QueryExecutor(em, sql).query(0, 3, Object[].class);
		assertEquals(4, page.getRecordCount());
		assertEquals(2, page.getPageCount());
		assertEquals(3, page.getRecords().size());
		assertArrayEquals(new Object[] {"a5", "N1"}, page.getRecords().get(0));
		assertTrue(page.hasMore());
		// With 4 records and size 3, a first argument of 3 reports page 1, the last, so hasMore is
		// false.
		QueryResult<?> last = new QueryExecutor(em, sql).query(3, 3);
		assertEquals(1, last.getPage());
		assertFalse(last.hasMore());

		// A page size of 0 returns every row as one page: 4 records, 1 page.
		QueryResult<?> all = new QueryExecutor(em, sql).query(0, 0);
		assertEquals(4, all.getRecordCount());
		assertEquals(1, all.getPageCount());
		em.close();

		// With no condition decoder, decoding a definition that holds a condition throws
		// UnsupportedOperationException with a fixed message.
		decoder.setConditionDecoder(null);
		try {
			decoder.decode(definition);
			fail();
		} catch (UnsupportedOperationException e) {
			assertEquals("必须提供有效的属性conditionDecoder。", e.getMessage());
		}
	}

	@Test
	public void simpleConditionDecodesAndPagesThroughQueryExecutor2() {
		SimpleQueryCondition condition = new SimpleQueryCondition();
		condition.setEnterpriseEquals("e1");
		// The org list is one comma-separated string; the bound :orgs value below is the list o1,
		// o2 with the space trimmed.
		condition.setAuthorizedOrgIn("o1, o2");
		condition.setPageNumber(1);
		condition.setPageSize(2);
		// The definition carries the enterprise and org conditions plus page number 1 and size 2.
		QueryDefinition2 definition = condition.buildQueryDefinition2();
		definition.getOrders().add(new QueryOrder("uuid", QueryOrderDirection.asc));

		QueryDefinitionDecoder2 decoder = new QueryDefinitionDecoder2(Account.class, "a");
		AccountDecoders caller = new AccountDecoders();
		decoder.setConditionDecoder(caller);
		decoder.setOrderDecoder(caller);
		SQLSubquery sql = decoder.decode(definition);
		assertEquals("e1", sql.getParameters().get("enterprise"));
		assertEquals(Arrays.asList("o1", "o2"), sql.getParameters().get("orgs"));

		EntityManager em = emf.createEntityManager();
		// QueryExecutor2 takes a page number: sorted asc the matches are a1, a2, a4, a5, so page 1
		// of size 2 holds a4 and a5 and is the last of 2 pages.
		QueryResult<Account> page = new QueryExecutor2(em, sql).query(definition.getPageNumber(), definition.getPageSize(), Account.class);
		assertEquals(4, page.getRecordCount());
		assertEquals(2, page.getPageCount());
		assertEquals("a4", page.getRecords().get(0).getUuid());
		assertEquals("a5", page.getRecords().get(1).getUuid());
		assertFalse(page.hasMore());
		// Page 0 of the same query still has rows after it.
		assertTrue(new QueryExecutor2(em, sql).query(0, 2).hasMore());
		em.close();

		// A blank enterprise and a null org list add no conditions at all.
		condition.setEnterpriseEquals(" ");
		condition.setAuthorizedOrgIn(null);
		assertTrue(condition.buildQueryDefinition2().getConditions().isEmpty());
	}

	@Test
	public void bigInQueryRunsLongListsInChunks() {
		// 1100 uuids that match nothing plus a1, a2 and a6 make the in-list long enough to split;
		// the results of all chunks are joined, and the e1 filter drops a6.
		List<String> uuids = new ArrayList<String>();
		for (int i = 0; i < 1100; i++) {
			uuids.add("x" + i);
		}
		uuids.addAll(Arrays.asList("a1", "a2", "a6"));
		EntityManager em = emf.createEntityManager();
		BigInQuery query = new BigInQuery(em.createQuery("select a.uuid from " + Account.class.getName()
				+ " a where a.enterprise = :e and a.uuid in (:uuids) order by a.uuid"));
		// setParameter returns the query itself, so calls chain.
		query.setParameter("e", "e1").setParameter("uuids", uuids);
		assertEquals(Arrays.asList("a1", "a2"), query.getResultList());
		try {
			// A second collection parameter is refused, since only one in-list can be split.
			query.setParameter("more", uuids);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("最多只能指定一个集合类型的参数。", e.getMessage());
		}

		// a single result comes from the first chunk only: a1 is in it, a2 is not
		List<String> firstChunk = new ArrayList<String>(uuids.subList(0, 600));
		firstChunk.add(0, "a1");
		firstChunk.add("a2");
		// firstChunk has 602 entries with a1 at index 0 and a2 at index 601, so the count of 1
		// holds only while a chunk takes fewer than 602 entries.
		BigInQuery single = new BigInQuery(em.createQuery("select count(a) from " + Account.class.getName() + " a where a.uuid in (:uuids)"));
		assertEquals(1L, single.setParameter("uuids", firstChunk).getSingleResult());

		// The update has no enterprise filter, so a1, a2 and a6 match and the counts of all chunks
		// add up to 3; the rollback keeps the names for the other tests.
		em.getTransaction().begin();
		BigInQuery update = new BigInQuery(em.createQuery("update " + Account.class.getName() + " a set a.name = 'renamed' where a.uuid in (:uuids)"));
		assertEquals(3, update.setParameter("uuids", uuids).executeUpdate());
		em.getTransaction().rollback();
		em.close();
	}
}

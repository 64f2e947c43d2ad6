/*
 * Seeds five Account rows in an in-memory H2 database, builds a simple condition for one
 * enterprise and two organizations, and decodes it into an HQL subquery. The executor then runs
 * that subquery for page number 1 with two records per page and prints the query, the paging
 * figures and each record.
 */
package com.telvivo.commons.example;

import com.telvivo.commons.H2;
import com.telvivo.commons.model.a.Account;
import com.telvivo.commons.query.AccountDecoders;
import com.telvivo.commons.query.QueryResult;
import com.telvivo.commons.query.SQLSubquery;
import com.telvivo.commons.query2.QueryDefinitionDecoder2;
import com.telvivo.commons.query2.QueryExecutor2;
import com.telvivo.commons.squery.SimpleQueryCondition;

import javax.persistence.EntityManager;

import org.hibernate.ejb.HibernateEntityManagerFactory;

/** The README's example: a caller's paged query over its Account entity on H2. */
public class QueryExample {

	public static void main(String[] args) {
		// The factory creates the Account table in the database named example, which stays alive
		// between connections.
		HibernateEntityManagerFactory emf = H2.emf("example", Account.class);
		for (int i = 1; i <= 5; i++) {
			Account account = new Account();
			account.setUuid("a" + i);
			account.setName("Account " + i);
			account.setEnterprise("e1");
			// Odd numbers go to o1 and even to o2: a1, a3 and a5 in o1, a2 and a4 in o2, all in
			// e1, so the condition below matches both organizations.
			account.setOrganization(i % 2 == 0 ? "o2" : "o1");
			// Each account is persisted and committed in its own transaction.
			H2.persist(emf, account);
		}

		SimpleQueryCondition condition = new SimpleQueryCondition();
		condition.setEnterpriseEquals("e1");
		condition.setAuthorizedOrgIn("o1, o2");
		condition.setPageNumber(1);
		condition.setPageSize(2);

		// The alias a names Account in the generated query, and the condition decoder is attached
		// before decode runs.
		QueryDefinitionDecoder2 decoder = new QueryDefinitionDecoder2(Account.class, "a");
		decoder.setConditionDecoder(new AccountDecoders());
		SQLSubquery sql = decoder.decode(condition.buildQueryDefinition2());
		System.out.println("HQL: " + sql.toSQL());

		EntityManager em = emf.createEntityManager();
		// Page number and size are passed from the condition itself, and the rows are read as
		// Account.
		QueryResult<Account> page = new QueryExecutor2(em, sql).query(condition.getPageNumber(), condition.getPageSize(), Account.class);
		System.out.println("page " + page.getPage() + " of " + page.getPageCount() + ", " + page.getRecordCount() + " records:");
		for (Account account : page.getRecords()) {
			System.out.println("  " + account.getUuid() + " " + account.getName() + " " + account.getOrganization());
		}
		// The entity manager is closed before the factory that created it.
		em.close();
		emf.close();
	}
}

/*
 * Checks the JPA mapping on H2: the columns common to the mapped entities, versioning through
 * fversion, entity discovery by the Spring factory bean across comma-separated packages, and
 * schema scripts from the SQLServerDialect without foreign keys.
 */
package com.telvivo.commons.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvivo.commons.H2;
import com.telvivo.commons.jpa.dialet.SQLServerDialect;
import com.telvivo.commons.jpa.entity.POperateInfo;
import com.telvivo.commons.jpa.entity.POperator;
import com.telvivo.commons.model.a.Account;
import com.telvivo.commons.model.a.Bill;
import com.telvivo.commons.model.b.Customer;
import com.telvivo.commons.model.b.OrderLine;
import com.telvivo.commons.model.b.Product;
import com.telvivo.commons.model.b.SalesOrder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.hibernate.cfg.Configuration;
import org.hibernate.ejb.HibernateEntityManagerFactory;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

public class PersistenceTest {

	/**
	 * Reads column names from JDBC metadata of the in-memory database persist, which survives
	 * between connections because H2.emf adds DB_CLOSE_DELAY=-1; H2 stores unquoted names in upper
	 * case, so the table is upper-cased and the columns lower-cased to compare.
	 */
	private static Set<String> columns(String table) throws Exception {
		Set<String> set = new HashSet<String>();
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:persist");
		ResultSet rs = conn.getMetaData().getColumns(null, null, table.toUpperCase(), null);
		while (rs.next()) {
			set.add(rs.getString("COLUMN_NAME").toLowerCase());
		}
		conn.close();
		return set;
	}

	@Test
	public void persistsTheMappedSuperclassesColumnsWithFversionAsTheVersion() throws Exception {
		// Creates the schema for Account and Bill in the database named persist, the one columns()
		// opens.
		HibernateEntityManagerFactory emf = H2.emf("persist", Account.class, Bill.class);
		POperateInfo created = new POperateInfo();
		created.setTime(new Date());
		created.setOperator(new POperator());
		created.getOperator().setId("u1");
		created.getOperator().setOperName("Ann");
		Account account = new Account();
		account.setUuid("a1");
		account.setEnterprise("e1");
		account.setOrganization("o1");
		account.setCreateInfo(created);
		Bill bill = new Bill();
		bill.setUuid("b1");
		bill.setBillnumber("N001");
		H2.persist(emf, account, bill);

		// Columns both tables must carry besides their own, written in lower case to match
		// columns().
		Set<String> common = new HashSet<String>(Arrays.asList("uuid", "fversion", "created", "creatorid", "creator",
				"lastmodified", "lastmodifierid", "lastmodifier", "enterprise"));
		assertTrue(columns("t_account").containsAll(common));
		assertTrue(columns("t_account").contains("organization"));
		assertTrue(columns("t_bill").containsAll(common));
		assertTrue(columns("t_bill").contains("billnumber"));

		EntityManager em = emf.createEntityManager();
		// A new entity manager reads back from the database, since persist closed its own.
		Account read = em.find(Account.class, "a1");
		assertEquals("o1", read.getOrganization());
		assertEquals("Ann", read.getCreateInfo().getOperator().getOperName());
		assertEquals("N001", em.find(Bill.class, "b1").getBillnumber());
		// The version is read before the change so the increment can be checked after commit.
		long version = read.getVersion();
		em.getTransaction().begin();
		// Changing one field and committing makes Hibernate write an update that raises the
		// version, for example from v to v + 1.
		read.setEnterprise("e2");
		em.getTransaction().commit();
		em.close();

		// A fresh entity manager is needed so find reads the stored row instead of returning the
		// instance already changed in memory.
		em = emf.createEntityManager();
		assertEquals(version + 1, em.find(Account.class, "a1").getVersion());
		em.close();
		emf.close();
	}

	@Test
	public void springFactoryBeanScansCommaSeparatedPackages() {
		GenericApplicationContext ctx = new GenericApplicationContext();
		RootBeanDefinition emfDef = new RootBeanDefinition(
				com.telvivo.commons.jpa.support.LocalContainerEntityManagerFactoryBean.class);
		// Two packages in one comma-separated string; the check below needs entities from both
		// model.a and model.b.
		emfDef.getPropertyValues().add("packagesToScan", "com.telvivo.commons.model.a,com.telvivo.commons.model.b");
		emfDef.getPropertyValues().add("persistenceProviderClass", org.hibernate.ejb.HibernatePersistence.class);
		// Its own database name, so creating the schema here does not touch the persist database.
		emfDef.getPropertyValues().add("jpaProperties", H2.jpaProperties("jdbc:h2:mem:spring", "H2Dialect", "create"));
		ctx.registerBeanDefinition("emf", emfDef);
		ctx.refresh();

		Set<Class<?>> classes = new HashSet<Class<?>>();
		// Collects every entity class the built factory knows, from the JPA metamodel.
		for (javax.persistence.metamodel.EntityType<?> type : ctx.getBean(EntityManagerFactory.class).getMetamodel().getEntities()) {
			classes.add(type.getJavaType());
		}
		// containsAll rather than equality, so other entities found in the scanned packages do not
		// fail the test.
		assertTrue(classes.containsAll(Arrays.asList(Account.class, Bill.class, SalesOrder.class, OrderLine.class)));
		ctx.close();
	}

	@Test
	public void sqlServerDialectWritesNoForeignKey() {
		// A plain Hibernate Configuration generates the creation script from the dialect alone,
		// with no connection.
		Configuration cfg = new Configuration();
		cfg.addAnnotatedClass(SalesOrder.class).addAnnotatedClass(OrderLine.class)
				.addAnnotatedClass(Customer.class).addAnnotatedClass(Product.class);
		String script = Arrays.toString(cfg.generateSchemaCreationScript(new SQLServerDialect()));
		// The script is the assert message so a failure shows it; it must turn triggers on for the
		// line table and contain no foreign key clause.
		assertTrue(script, script.contains("alter table t_order_line enable trigger all"));
		assertTrue(script, !script.contains("foreign key"));
	}
}

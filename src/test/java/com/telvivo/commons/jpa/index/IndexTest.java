/*
 * Runs DbIndexInitializer with the MySQL and Oracle index builders against a MariaDB server and an
 * in-memory H2 database in Oracle mode. Each of these tests prepares t_doc by hand, refreshes and
 * closes a Spring context holding the entity manager factory and the initializer, then checks that
 * the primary key is on uuid, null uuids are filled, idx_doc_old is gone, idx_doc_code exists, and
 * that a second run changes nothing. Other tests cover DbConstraintBuilder rebuilding unique
 * indexes and DbIndexUtil finding primary key columns through IdClass, EmbeddedId and Column.
 */
package com.telvivo.commons.jpa.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvivo.commons.H2;
import com.telvivo.commons.jpa.support.LocalContainerEntityManagerFactoryBean;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.sql.DataSource;

import org.hibernate.ejb.HibernatePersistence;
import org.junit.Test;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class IndexTest {

	/** MariaDB's settings: system properties, else the environment, else this machine. */
	private static String setting(String name, String defaultValue) {
		// System property first, else the environment variable in upper case with dots turned to
		// underscores, so commons.db.url becomes COMMONS_DB_URL, else the default.
		String value = System.getProperty(name, System.getenv(name.toUpperCase().replace('.', '_')));
		return value != null ? value : defaultValue;
	}

	/**
	 * Also given to Hibernate as the connection URL in start, so the factory's settings and the
	 * data source point at the same server.
	 */
	private static final String MYSQL_URL = setting("commons.db.url", "jdbc:mariadb://localhost:3306/commons_test");

	private static DataSource mysql() {
		// Each call makes a new data source with its own connections, so the test's connection and
		// the initializer's see the same tables through separate sessions.
		return new DriverManagerDataSource(MYSQL_URL, setting("commons.db.user", "commons"), setting("commons.db.password", "commons"));
	}

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and INIT runs the
	 * script on connecting; the path resolves against the working directory, and backslashes
	 * become slashes so it also works on Windows.
	 */
	private static final String ORACLE_URL = "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '"
			+ new File("stubs/oracle-dictionary.sql").getAbsolutePath().replace('\\', '/') + "'";

	private static DataSource oracle() {
		return new DriverManagerDataSource(ORACLE_URL);
	}

	/** A caller's context: its entity manager factory and a DbIndexInitializer, started and closed. */
	private static void start(DataSource dataSource, String url, String dialect, Class<? extends DbIndexBuilder> builder,
			String factoryProperty) {
		// The given data source is registered as a ready singleton, so the factory and the
		// initializer share that one instance.
		GenericApplicationContext ctx = new GenericApplicationContext();
		ctx.getBeanFactory().registerSingleton("dataSource", dataSource);
		RootBeanDefinition emf = new RootBeanDefinition(LocalContainerEntityManagerFactoryBean.class);
		emf.getPropertyValues().add("packagesToScan", "com.telvivo.commons.model.index");
		emf.getPropertyValues().add("persistenceProviderClass", HibernatePersistence.class);
		emf.getPropertyValues().add("dataSource", new RuntimeBeanReference("dataSource"));
		// hbm2ddl none keeps Hibernate from creating or altering tables, so t_doc stays as
		// prepared until the initializer works on it.
		emf.getPropertyValues().add("jpaProperties", H2.jpaProperties(url, dialect, "none"));
		ctx.registerBeanDefinition("emf", emf);
		RootBeanDefinition initializer = new RootBeanDefinition(DbIndexInitializer.class);
		initializer.getPropertyValues().add("dataSource", new RuntimeBeanReference("dataSource"));
		initializer.getPropertyValues().add("indexBuilderClassName", builder.getName());
		// factoryProperty chooses whether the factory bean is wired into the initializer as
		// entityManagerFactoryInfo or as entityManagerFactory; the tests try both.
		initializer.getPropertyValues().add(factoryProperty, new RuntimeBeanReference("emf"));
		ctx.registerBeanDefinition("initializer", initializer);
		// The tests read the table right after this returns, so the initializer's work has to
		// finish during refresh; close shuts the factory so the next start builds a new one.
		ctx.refresh();
		ctx.close();
	}

	/**
	 * Returns one column of every row as strings, in the query's row order.
	 */
	private static List<String> strings(Connection conn, String sql, int column) throws SQLException {
		List<String> list = new ArrayList<String>();
		ResultSet rs = conn.createStatement().executeQuery(sql);
		while (rs.next()) {
			list.add(rs.getString(column));
		}
		return list;
	}

	private static void execute(Connection conn, String... sqls) throws SQLException {
		Statement stm = conn.createStatement();
		for (String sql : sqls) {
			stm.execute(sql);
		}
	}

	/**
	 * Resets t_doc to two rows with null uuid, one with uuid kept and an index idx_doc_old on
	 * name; primaryKey is appended inside the column list, so "" gives no key and a constraint
	 * clause gives one on code.
	 */
	private static Connection prepareDocTable(DataSource ds, String primaryKey) throws SQLException {
		Connection conn = ds.getConnection();
		execute(conn, "drop table if exists t_doc",
				"create table t_doc (uuid varchar(38), code varchar(32) not null, name varchar(32)" + primaryKey + ")",
				"insert into t_doc (uuid, code) values (null, 'c1')", "insert into t_doc (uuid, code) values (null, 'c2')",
				"insert into t_doc (uuid, code) values ('kept', 'c3')", "create index idx_doc_old on t_doc (name)");
		return conn;
	}

	private static void assertMySQLDocBuilt(Connection conn) throws SQLException {
		// In SHOW INDEX output column 3 is the key name and column 5 the column name, so the
		// primary key must be on uuid alone.
		assertEquals(Arrays.asList("uuid"), strings(conn, "show index from t_doc where key_name='PRIMARY'", 5));
		assertEquals(Arrays.asList("0"), strings(conn, "select count(*) from t_doc where uuid is null", 1));
		Set<String> indexes = new HashSet<String>(strings(conn, "show index from t_doc", 3));
		// Set equality: only the primary key and idx_doc_code may remain, so idx_doc_old must have
		// been dropped.
		assertEquals(new HashSet<String>(Arrays.asList("PRIMARY", "idx_doc_code")), indexes);
	}

	@Test
	public void mysqlBuilderBringsKeyAndIndexesInLineThroughEntityManagerFactoryInfo() throws Exception {
		Connection conn = prepareDocTable(mysql(), "");
		start(mysql(), MYSQL_URL, "MySQL5Dialect", MySQLDbIndexBuilder.class, "entityManagerFactoryInfo");
		assertMySQLDocBuilt(conn);
		// Ordered by code c1, c2, c3, so the third uuid belongs to the row that already had one
		// and must still be kept.
		List<String> uuids = strings(conn, "select uuid from t_doc order by code", 1);
		assertEquals("kept", uuids.get(2));

		// A second run on the built table must leave key, indexes and every uuid as they were, so
		// filled uuids are not generated again.
		start(mysql(), MYSQL_URL, "MySQL5Dialect", MySQLDbIndexBuilder.class, "entityManagerFactoryInfo");
		assertMySQLDocBuilt(conn);
		assertEquals(uuids, strings(conn, "select uuid from t_doc order by code", 1));
		conn.close();
	}

	@Test
	public void mysqlBuilderRunsThroughEntityManagerFactory() throws Exception {
		Connection conn = prepareDocTable(mysql(), "");
		// Same checks with the initializer wired to the factory itself instead of its info.
		start(mysql(), MYSQL_URL, "MySQL5Dialect", MySQLDbIndexBuilder.class, "entityManagerFactory");
		assertMySQLDocBuilt(conn);
		conn.close();
	}

	@Test
	public void oracleBuilderReplacesOldPrimaryKeyOnTheStandIn() throws Exception {
		// Here the table starts with a primary key pk_old on code, which the builder has to
		// replace.
		Connection conn = prepareDocTable(oracle(), ", constraint pk_old primary key (code)");
		start(oracle(), ORACLE_URL, "H2Dialect", OracleDbIndexBuilder.class, "entityManagerFactoryInfo");
		// After the first run no uuid is null.
		assertEquals(Arrays.asList("0"), strings(conn, "select count(*) from t_doc where uuid is null", 1));
		// Oracle makes a key column not null itself; H2 1.4.200 wants it so beforehand
		execute(conn, "alter table t_doc alter column uuid set not null");
		// The second run, with uuid now not null, must leave the primary key on UUID alone.
		start(oracle(), ORACLE_URL, "H2Dialect", OracleDbIndexBuilder.class, "entityManagerFactoryInfo");
		// Dictionary names are upper case; the join lists the columns of the constraint of type P,
		// the primary key, on T_DOC.
		assertEquals(Arrays.asList("UUID"), strings(conn, "select b.COLUMN_NAME from USER_CONSTRAINTS a, USER_CONS_COLUMNS b "
				+ "where a.CONSTRAINT_NAME = b.CONSTRAINT_NAME and a.TABLE_NAME = 'T_DOC' and a.CONSTRAINT_TYPE = 'P'", 1));
		// The row that already had a uuid keeps it.
		assertEquals("kept", strings(conn, "select uuid from t_doc where code = 'c3'", 1).get(0));
		List<String> indexes = strings(conn, "select INDEX_NAME from USER_INDEXES where TABLE_NAME = 'T_DOC'", 1);
		// Only presence of IDX_DOC_CODE and absence of IDX_DOC_OLD are checked, so other indexes
		// on the table do not fail the test; the list is the message so a failure shows it.
		assertTrue(indexes.toString(), indexes.contains("IDX_DOC_CODE") && !indexes.contains("IDX_DOC_OLD"));
		conn.close();
	}

	/**
	 * Two annotation-only classes map the same table t_uc with different unique constraints, so
	 * building from one and then the other shows a rebuild.
	 */
	@Table(name = "t_uc", uniqueConstraints = @UniqueConstraint(columnNames = {"a", "b"}))
	public static class UniqueAB {
	}

	@Table(name = "t_uc", uniqueConstraints = @UniqueConstraint(columnNames = {"a"}))
	public static class UniqueA {
	}

	@Test
	public void constraintBuilderBuildsAndRebuildsUniqueIndexes() throws Exception {
		Connection conn = oracle().getConnection();
		// Rows (1, 1) and (1, 2) are distinct on a and b together but share a = 1.
		execute(conn, "drop table if exists t_uc", "create table t_uc (a int, b int)", "insert into t_uc values (1, 1)",
				"insert into t_uc values (1, 2)");
		// Lists the columns of index C1_T_UC in key order, upper case as the dictionary stores
		// them.
		String columns = "select COLUMN_NAME from USER_IND_COLUMNS where INDEX_NAME = 'C1_T_UC' order by COLUMN_POSITION";
		// Builds from the class name, over a new data source on the same named database.
		new DbConstraintBuilder().buildIndexes(oracle(), UniqueAB.class.getName());
		assertEquals(Arrays.asList("A", "B"), strings(conn, columns, 1));
		try {
			// A second (1, 1) must be refused once the unique index on a and b exists.
			execute(conn, "insert into t_uc values (1, 1)");
			fail();
		} catch (SQLException e) {
			// refused by c1_t_uc
		}

		// Removing (1, 2) leaves one row, so a unique index on a alone can be built; with both
		// rows a = 1 would repeat.
		execute(conn, "delete from t_uc where b = 2");
		new DbConstraintBuilder().buildIndexes(oracle(), UniqueA.class.getName());
		// The index keeps its name but now holds only A, so the old definition was replaced.
		assertEquals(Arrays.asList("A"), strings(conn, columns, 1));
		conn.close();
	}

	/**
	 * Only the getter names and annotations matter here; the bodies are never called.
	 */
	public static class Key {
		public String getBillNo() {
			return null;
		}
		@Column(name = "line_no")
		public int getLineNo() {
			return 0;
		}
	}

	/**
	 * Through IdClass the fields come from Key: billNo as the property name and line_no from its
	 * column.
	 */
	@IdClass(Key.class)
	public static class WithIdClass {
	}

	public static class WithEmbeddedId {
		@EmbeddedId
		@AttributeOverrides(@AttributeOverride(name = "billNo", column = @Column(name = "BILL_CODE")))
		public Key getKey() {
			return null;
		}
	}

	public static class WithColumnId {
		@Id
		@Column(name = "doc_no")
		public String getNumber() {
			return null;
		}
	}

	@Test
	public void primaryKeyFieldsComeFromIdClassEmbeddedIdAndColumn() {
		// Compared as sets, so the order of the key fields is not part of the check.
		assertEquals(new HashSet<String>(Arrays.asList("billNo", "line_no")),
				new HashSet<String>(Arrays.asList(DbIndexUtil.getPrimaryKeyFields(WithIdClass.class))));
		assertEquals(new HashSet<String>(Arrays.asList("BILL_CODE", "line_no")),
				new HashSet<String>(Arrays.asList(DbIndexUtil.getPrimaryKeyFields(WithEmbeddedId.class))));
		// A single @Id with @Column gives its column name doc_no, not the property name number.
		assertEquals(Arrays.asList("doc_no"), Arrays.asList(DbIndexUtil.getPrimaryKeyFields(WithColumnId.class)));
	}
}

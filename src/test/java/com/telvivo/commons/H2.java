package com.telvivo.commons;

import java.util.Properties;

import javax.persistence.EntityManager;

import org.hibernate.ejb.Ejb3Configuration;
import org.hibernate.ejb.HibernateEntityManager;
import org.hibernate.ejb.HibernateEntityManagerFactory;

/** Test helper: an entity manager factory for the given entities on an H2 database in memory. */
public class H2 {

	public static HibernateEntityManagerFactory emf(String db, Class<?>... classes) {
		Ejb3Configuration cfg = new Ejb3Configuration();
		for (Class<?> c : classes) {
			cfg.addAnnotatedClass(c);
		}
		cfg.addProperties(jpaProperties("jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1", "H2Dialect", "create"));
		cfg.setProperty("hibernate.generate_statistics", "true");
		return (HibernateEntityManagerFactory) cfg.buildEntityManagerFactory();
	}

	/** Hibernate's settings for a JDBC URL, a dialect of org.hibernate.dialect and an hbm2ddl mode. */
	public static Properties jpaProperties(String url, String dialect, String hbm2ddl) {
		Properties p = new Properties();
		p.setProperty("hibernate.dialect", "org.hibernate.dialect." + dialect);
		p.setProperty("hibernate.connection.url", url);
		p.setProperty("hibernate.hbm2ddl.auto", hbm2ddl);
		p.setProperty("hibernate.archive.autodetection", "");
		return p;
	}

	/** Persists the entities in one transaction. */
	public static void persist(HibernateEntityManagerFactory emf, Object... entities) {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		for (Object e : entities) {
			em.persist(e);
		}
		em.getTransaction().commit();
		em.close();
	}

	public static HibernateEntityManager em(HibernateEntityManagerFactory emf) {
		return (HibernateEntityManager) emf.createEntityManager();
	}
}

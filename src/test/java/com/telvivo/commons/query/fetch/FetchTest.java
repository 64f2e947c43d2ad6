/*
 * Tests the fetching strategies that load lazy details of orders read from H2:
 * POJOFetchingStrategy on a list of orders and POFetchingStrategy on one managed order. Setup
 * stores two orders with their customers, products and four lines. Each test opens its own entity
 * manager, fetches by dotted property paths, closes the manager and only then reads the details,
 * so a read fails if the fetch skipped it. FetchUtil.getBeansByProp is also checked on objects
 * that were never saved.
 */
package com.telvivo.commons.query.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.telvivo.commons.H2;
import com.telvivo.commons.jpa.entity.PEntity;
import com.telvivo.commons.model.b.Customer;
import com.telvivo.commons.model.b.Delivery;
import com.telvivo.commons.model.b.OrderLine;
import com.telvivo.commons.model.b.Product;
import com.telvivo.commons.model.b.SalesOrder;
import com.telvivo.commons.query.ThorQueryException;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hibernate.ejb.HibernateEntityManager;
import org.hibernate.ejb.HibernateEntityManagerFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FetchTest {

	private static HibernateEntityManagerFactory emf;

	/**
	 * Sets the uuid and returns the same object typed as the caller's subclass, so builders can
	 * chain.
	 */
	private static <T extends PEntity> T named(T entity, String uuid) {
		entity.setUuid(uuid);
		return entity;
	}

	/**
	 * A Delivery is always created, so a null carrier never leaves delivery itself null.
	 */
	private static SalesOrder order(String uuid, Customer customer, Customer carrier, String memo) {
		SalesOrder order = named(new SalesOrder(), uuid);
		order.setCustomer(customer);
		order.setDelivery(new Delivery());
		order.getDelivery().setCarrier(carrier);
		order.setMemo(memo);
		return order;
	}

	private static OrderLine line(String uuid, SalesOrder order, int lineNo, Product product) {
		OrderLine line = named(new OrderLine(), uuid);
		line.setSalesOrder(order);
		line.setLineNo(lineNo);
		line.setProduct(product);
		return line;
	}

	@BeforeClass
	public static void setUp() {
		// Data: o1 belongs to c1 with carrier c2 and lines l1, l2, l3 for p1, p2, p1; o2 belongs
		// to c2 with carrier c2 and line l4 for p2; only p1 and c2 are named.
		emf = H2.emf("fetch", SalesOrder.class, OrderLine.class, Customer.class, Product.class);
		Customer c1 = named(new Customer(), "c1"), c2 = named(new Customer(), "c2");
		Product p1 = named(new Product(), "p1"), p2 = named(new Product(), "p2");
		p1.setName("Pen");
		c2.setName("Carrier");
		SalesOrder o1 = order("o1", c1, c2, "first memo"), o2 = order("o2", c2, c2, "second memo");
		H2.persist(emf, c1, c2, p1, p2, o1, o2, line("l1", o1, 1, p1), line("l2", o1, 2, p2), line("l3", o1, 3, p1),
				line("l4", o2, 1, p2));
	}

	@AfterClass
	public static void tearDown() {
		emf.close();
	}

	/**
	 * Sorted by uuid, so index 0 is o1 and index 1 is o2.
	 */
	private static List<SalesOrder> readOrders(HibernateEntityManager hem) {
		return hem.createQuery("from " + SalesOrder.class.getName() + " o order by o.uuid").getResultList();
	}

	@Test
	public void pojoStrategyBatchLoadsDetailsOfAllOrders() throws Exception {
		HibernateEntityManager hem = H2.em(emf);
		List<SalesOrder> orders = readOrders(hem);
		// Cleared after the orders are read, so the count below covers only the fetch.
		emf.getSessionFactory().getStatistics().clear();
		new POJOFetchingStrategy().fetchDetails(hem, orders,
				Arrays.asList("lines.product", "customer", "delivery.carrier", "memo"));
		// Both orders are fetched together in five queries, one per path step: lines, product,
		// customer, delivery.carrier and memo.
		assertEquals(5, emf.getSessionFactory().getStatistics().getQueryExecutionCount());
		// Closed before any detail is read, so each assertion below sees only data the fetch
		// loaded.
		hem.close();

		SalesOrder o1 = orders.get(0);
		List<String> lines = new ArrayList<String>();
		for (OrderLine line : o1.getLines()) {
			lines.add(line.getUuid() + ":" + line.getProduct().getUuid());
			assertSame(o1, line.getSalesOrder());
		}
		// Lines follow lineNo descending, and each points back to the same o1 instance.
		assertEquals(Arrays.asList("l3:p1", "l2:p2", "l1:p1"), lines);
		assertEquals("Pen", o1.getLines().get(0).getProduct().getName());
		assertEquals(1, orders.get(1).getLines().size());
		assertEquals("c1", o1.getCustomer().getUuid());
		assertEquals("Carrier", o1.getDelivery().getCarrier().getName());
		// c2 is the carrier of o1 and also the customer of o2.
		assertEquals("Carrier", orders.get(1).getCustomer().getName());
		assertEquals("first memo", o1.getMemo());
		assertEquals("second memo", orders.get(1).getMemo());
	}

	@Test
	public void pojoStrategyRefusesUnmanagedObjectsAndIgnoresEmptyLists() throws Exception {
		HibernateEntityManager hem = H2.em(emf);
		POJOFetchingStrategy strategy = new POJOFetchingStrategy();
		// An empty list and a list holding only nulls pass without error.
		strategy.fetchDetails(hem, new ArrayList<Object>(), Arrays.asList("lines"));
		strategy.fetchDetails(hem, Arrays.asList(null, null), Arrays.asList("lines"));
		try {
			// A new SalesOrder unknown to the session is refused with ThorQueryException and a
			// fixed message.
			strategy.fetchDetails(hem, Collections.singletonList(new SalesOrder()), Arrays.asList("lines"));
			fail();
		} catch (ThorQueryException e) {
			assertEquals("指定的参数obj必须是PO或PO的集合。", e.getMessage());
		}
		hem.close();

		// getBeansByProp works on plain objects: of the two orders only withCustomer, whose
		// customer matches c1, is kept; without has a null customer.
		SalesOrder withCustomer = order("x1", named(new Customer(), "c1"), null, null), without = order("x2", null, null, null);
		assertEquals(Arrays.asList(withCustomer), FetchUtil.getBeansByProp(Arrays.<PEntity>asList(without, withCustomer),
				new PropertyDescriptor("customer", SalesOrder.class), "c1"));
	}

	@Test
	public void poStrategyInitializesLazyDetailsOfManagedOrder() throws Exception {
		HibernateEntityManager hem = H2.em(emf);
		// find returns a managed o1 whose lines are still lazy; the strategy loads the lines and
		// each line's product while the session is open.
		SalesOrder order = hem.find(SalesOrder.class, "o1");
		POFetchingStrategy strategy = new POFetchingStrategy();
		strategy.fetchDetails(hem, order, Arrays.asList("lines.product"));
		try {
			// An order that is not managed is refused with a fixed message.
			strategy.fetchDetails(hem, new SalesOrder(), Arrays.asList("lines"));
			fail();
		} catch (ThorQueryException e) {
			assertEquals("指定的参数obj必须是PO。", e.getMessage());
		}
		hem.close();

		// After close, these reads work only because the fetch loaded the three lines and their
		// products.
		assertEquals(3, order.getLines().size());
		for (OrderLine line : order.getLines()) {
			line.getProduct().getName();
		}
	}
}

/*
 * Root entity of the fetch tests. An order holds a one-to-many list of OrderLine, a lazy customer
 * link, an embedded Delivery with its own lazy carrier link, and a large-object memo. FetchTest
 * asks the fetching strategies to load these details by dotted paths such as lines.product or
 * delivery.carrier.
 */
package com.telvivo.commons.model.b;

import com.telvivo.commons.jpa.entity.PStandardEntity;

import java.util.List;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "t_sales_order")
public class SalesOrder extends PStandardEntity {
	private static final long serialVersionUID = 1L;

	private List<OrderLine> lines;
	private Customer customer;
	private Delivery delivery;
	private String memo;

	/**
	 * Inverse side of OrderLine.salesOrder, which owns the foreign key, so changing this list
	 * alone writes no rows; loaded lines are sorted by lineNo descending.
	 */
	@OneToMany(mappedBy = "salesOrder")
	@OrderBy("lineNo desc")
	public List<OrderLine> getLines() {
		return lines;
	}
	public void setLines(List<OrderLine> lines) {
		this.lines = lines;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "customer")
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	@Embedded
	public Delivery getDelivery() {
		return delivery;
	}
	public void setDelivery(Delivery delivery) {
		this.delivery = delivery;
	}

	/**
	 * Mapped as a large object; FetchTest names memo among the details to fetch.
	 */
	@Lob
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
}

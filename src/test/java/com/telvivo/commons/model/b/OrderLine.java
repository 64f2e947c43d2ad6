/*
 * JPA entity on t_order_line joining one SalesOrder to one Product under a line number. It owns
 * the order link through the salesOrder join column, which SalesOrder.getLines maps back with
 * mappedBy and sorts by lineNo descending.
 */
package com.telvivo.commons.model.b;

import com.telvivo.commons.jpa.entity.PEntity;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "t_order_line")
public class OrderLine extends PEntity {
	private static final long serialVersionUID = 1L;

	private SalesOrder salesOrder;
	private int lineNo;
	private Product product;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "salesOrder")
	public SalesOrder getSalesOrder() {
		return salesOrder;
	}
	public void setSalesOrder(SalesOrder salesOrder) {
		this.salesOrder = salesOrder;
	}

	public int getLineNo() {
		return lineNo;
	}
	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "product")
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
}

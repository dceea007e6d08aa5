package com.lorlator.view.course;

import com.lorlator.commerce.Order;
import com.lorlator.transaction.TransactionContext;

import java.text.NumberFormat;
import java.util.Map;

import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

/** The online payment of a registration: the amount of the order and a link to each payment service offered. */
public final class PaymentSection {

	private final Order order;

	private final String itemType;

	private final Map<?, ?> services;

	/** The order, the type code of the item ordered and the payment services (their links by name). */
	public PaymentSection(final Order order, final String itemType, final Map<?, ?> services) {
		this.order = order;
		this.itemType = itemType;
		this.services = services;
	}

	public Element render(final TransactionContext context) {
		final NumberFormat amount = NumberFormat.getNumberInstance(context.getLocale());
		amount.setMinimumFractionDigits(2);
		amount.setMaximumFractionDigits(2);
		final Div section = new Div();
		section.setClass("payment " + itemType);
		final Div total = new Div(amount.format(order.getAmount()));
		total.setClass("amount");
		section.addElement(total);
		final UL links = new UL();
		for (final Map.Entry<?, ?> service : services.entrySet()) {
			links.addElement(new LI().addElement(new A(String.valueOf(service.getValue()), String.valueOf(service.getKey()))));
		}
		return section.addElement(links);
	}
}

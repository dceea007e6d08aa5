package com.lorlator.appl.course;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.charge.ChargeSettings;
import com.lorlator.appl.charge.ChargeType;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.util.ChargeSummary;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** Works out what registering for a catalog item costs. */
public final class ChargeCalculator {

	private final ContextManager contextManager;

	private final Connection connection;

	/** The environment the prices apply in and the currency (null for the site's); neither is read. */
	public ChargeCalculator(final ContextManager contextManager, final Connection connection,
			final ContextManager.Environment environment, final String currency) {
		this.contextManager = contextManager;
		this.connection = connection;
	}

	/**
	 * The item's charges: its price for online payment or per registration, as its charge type (its own, else its
	 * course's) asks; none where it charges nothing. No refunds or credits are kept. The user is not read.
	 *
	 * @throws ViewException where the item's charge settings cannot be read
	 */
	public ChargeSummary summarize(final CatalogLookup item, final Assignment user) throws ViewException {
		final List<ChargeEntry> charges = new ArrayList<ChargeEntry>();
		try {
			final ChargeType type = item.resolveChargeType(contextManager, connection);
			final ChargeSettings settings = ChargeSettings.load(connection, item.getId());
			if (type == ChargeType.ONLINE_PAYMENT) {
				charges.add(new ChargeEntry(settings.getPaymentPrice().getPrice()));
			} else if (type == ChargeType.CHARGED_PER_REGISTRATION) {
				charges.add(new ChargeEntry(settings.getRegistrationPrice().getPrice()));
			}
		} catch (final IllegalStateException e) {
			throw new ViewException("The charges of " + item.getId() + " cannot be read", e);
		}
		return new ChargeSummary(charges, false, false);
	}
}

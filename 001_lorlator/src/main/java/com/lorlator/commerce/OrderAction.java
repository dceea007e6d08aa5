package com.lorlator.commerce;

/** What an order asks for. */
public enum OrderAction {
	/** The registration is approved once paid. */
	APPROVE
}

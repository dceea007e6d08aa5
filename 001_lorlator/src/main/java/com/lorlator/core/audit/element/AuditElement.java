package com.lorlator.core.audit.element;

/** An audited element, known by its name. */
public class AuditElement implements Element {

	private final String name;

	public AuditElement(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}

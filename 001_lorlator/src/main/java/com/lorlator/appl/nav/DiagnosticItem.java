package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#diagnosticItem}.
 */
final class DiagnosticItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  DiagnosticItem() {
    super("diagnostic");
  }
}

package com.lorlator.appl.report;

/**
 * The links that lead from a report's rows to the reports below them; a report written to a file shows none.
 */
public final class NavigationLinks {
}

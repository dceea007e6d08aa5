package com.lorlator.export;

/**
 * The state an exportable keeps between its runs.
 */
public class ExportState {
}

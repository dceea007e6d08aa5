package com.lorlator.export;

/**
 * Output options of an export request.
 */
public class ExportOptions {
}

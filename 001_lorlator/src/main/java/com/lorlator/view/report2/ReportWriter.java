/*
 * Writes report rows to a stream as comma-separated UTF-8 lines ending in CRLF; output stays
 * buffered until flush, which ReportBase calls after its last row.
 */
package com.lorlator.view.report2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import com.lorlator.util.cell.Cell2;

/**
 * Writes a report's rows as comma-separated lines (UTF-8), each cell's prefix before its value, quoted where
 * needed.
 */
final class ReportWriter {

	private final Writer out;

	private final Locale locale;

	ReportWriter(OutputStream os, Locale locale) {
		this.out = new OutputStreamWriter(os, StandardCharsets.UTF_8);
		this.locale = locale;
	}

	void writeRow(Cell2... cells) {
		try {
			for (int i = 0; i < cells.length; i++) {
				if (i > 0) {
					out.write(',');
				}
				// The prefix and the value are joined before quoting, so a comma in either one
				// quotes the whole cell.
				out.write(quote(cells[i].getPrefix() + cells[i].getValue(locale)));
			}
			out.write("\r\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String quote(String text) {
		if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
			return text;
		}
		// Quotes inside a quoted field are doubled: the text a"b is written as "a""b".
		return '"' + text.replace("\"", "\"\"") + '"';
	}
}

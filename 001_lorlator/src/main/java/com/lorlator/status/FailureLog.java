package com.lorlator.status;

import com.lorlator.net.Response2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * The problems met while loading records, one line each (module, session, user, message), answered as a text
 * body.
 */
public class FailureLog {

	private final List<String> lines = new ArrayList<>();

	/** Notes a record that was skipped. */
	public void addFailure(String moduleId, String sessionCode, String userId, String message) {
		add("failure", moduleId, sessionCode, userId, message);
	}

	/** Notes a record that could not be matched unambiguously. */
	public void addError(String moduleId, String sessionCode, String userId, String message) {
		add("error", moduleId, sessionCode, userId, message);
	}

	private void add(String kind, String moduleId, String sessionCode, String userId, String message) {
		lines.add(kind + "\t" + moduleId + "\t" + sessionCode + "\t" + userId + "\t" + message);
	}

	/** The lines noted so far, as a plain-text body. */
	public Response2 toResponse() {
		final List<String> body = new ArrayList<>(lines);
		return new Response2() {

			@Override
			public ContentType getContentType() {
				try {
					return new ContentType("text/plain; charset=UTF-8");
				} catch (final ParseException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void writeTo(OutputStream out) throws IOException {
				final Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
				for (final String line : body) {
					writer.write(line);
					writer.write('\n');
				}
				writer.flush();
			}
		};
	}
}

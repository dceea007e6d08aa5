package com.lorlator.render;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import com.google.gson.Gson;
import com.lorlator.net.Response2;

/** Renders a list of items (e.g. JSON objects of tree nodes) as the JSON array that a page's script loads. */
public final class TemplateRenderer {

	private final List<?> items;

	private TemplateRenderer(List<?> items) {
		this.items = items;
	}

	public static TemplateRenderer of(List<?> items) {
		return new TemplateRenderer(items);
	}

	public Response2 render() {
		final byte[] body = new Gson().toJson(items).getBytes(StandardCharsets.UTF_8);
		return new Response2() {

			@Override
			public ContentType getContentType() {
				try {
					return new ContentType("application/json; charset=UTF-8");
				} catch (ParseException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void writeTo(OutputStream out) throws IOException {
				out.write(body);
			}
		};
	}
}

/*
 * Writes a set of responses, optionally tagged with a token, as an XML document built by hand and
 * encoded in UTF-8. writeTo copies each list with toArray before iterating and skips null entries.
 * Each non-null field becomes an escaped attribute through the attribute helper, so absent values
 * leave their attribute out. The content type it declares matches the encoding it writes.
 */
package com.lorlator.api.response;

import com.lorlator.net.Response2;
import com.netdimensions._2016._04.response.Response;
import com.netdimensions._2016._04.response.Responses;
import com.netdimensions._2016._04.response.Session;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * The answer to a request that is processed after it is answered: the token of the request and the responses, as
 * far as they are filled when the answer is written, as XML.
 */
public class AsyncResponse extends Response2 {

	private final String token;

	private final Responses responses;

	public AsyncResponse(String token, Responses responses) {
		this.token = token;
		this.responses = responses;
	}

	/**
	 * Without a token, the root element carries no token attribute.
	 */
	public AsyncResponse(Responses responses) {
		this(null, responses);
	}

	@Override
	public ContentType getContentType() {
		try {
			// The literal parses, so the checked ParseException is only rethrown unchecked to fit
			// the method signature.
			return new ContentType("application/xml; charset=UTF-8");
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<responses");
		// A null token writes no attribute and gives a bare <responses>.
		attribute(xml, "token", token).append(">\n");
		// the queued task may still be adding responses: write a copy of those there are
		for (Response response : responses.getResponse().toArray(new Response[0])) {
			if (response == null) {
				continue;
			}
			// Result enums are written by their constant name, and a null result, module id or
			// error omits that attribute.
			attribute(attribute(attribute(xml.append("  <response"), "moduleID", response.getModuleID()), "result",
					response.getResult() == null ? null : response.getResult().name()), "error", response.getError()).append(">\n");
			// A response with no sessions container still gets its opening and closing tags, just
			// with no session children.
			if (response.getSessions() != null) {
				for (Session session : response.getSessions().getSession().toArray(new Session[0])) {
					if (session != null) {
						attribute(attribute(attribute(attribute(attribute(xml.append("    <session"), "sessionID", session.getSessionID()),
								"result", session.getResult() == null ? null : session.getResult().name()), "error", session.getError()),
								"startDate", session.getStartDate()), "endDate", session.getEndDate()).append("/>\n");
					}
				}
			}
			xml.append("  </response>\n");
		}
		// The whole document is built in memory and written in one call as UTF-8 bytes.
		out.write(xml.append("</responses>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static StringBuilder attribute(StringBuilder xml, String name, String value) {
		if (value != null) {
			// Ampersands are replaced first, so the entities added by the later replacements are
			// not escaped again; e.g. a&"b gives a&amp;&quot;b. The characters > and ' are left as
			// they are, which XML allows inside a double-quoted attribute.
			xml.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
					.append('"');
		}
		return xml;
	}
}

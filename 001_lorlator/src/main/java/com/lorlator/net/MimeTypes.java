package com.lorlator.net;

import java.nio.charset.Charset;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * Content types of the program's answers.
 */
public final class MimeTypes {

    private MimeTypes() {
    }

    /** The mime type with the charset parameter. */
    public static ContentType contentType(String mimeType, Charset charset) {
        try {
            ContentType contentType = new ContentType(mimeType);
            contentType.setParameter("charset", charset.name());
            return contentType;
        } catch (ParseException e) {
            throw new IllegalArgumentException(mimeType, e);
        }
    }

    /** The type of the API reports' answers: XML in UTF-8. */
    public static ContentType defaultContentType() {
        return contentType("application/xml", java.nio.charset.StandardCharsets.UTF_8);
    }

    /** An HTML page in the charset. */
    public static ContentType forCharset(Charset charset) {
        return contentType("text/html", charset);
    }
}

package com.lorlator.net;

import java.io.IOException;
import java.io.OutputStream;

import javax.mail.internet.ContentType;

/**
 * The body of an answer: its content type, and the content it writes.
 */
public abstract class Response2 {

  public abstract ContentType getContentType();

  public abstract void writeTo(OutputStream out) throws IOException;
}

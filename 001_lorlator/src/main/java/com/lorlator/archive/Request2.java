package com.lorlator.archive;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * The input of a job: a named stream in a character set.
 */
public class Request2 {

    private final String name;

    private final Charset charset;

    private final InputStream input;

    public Request2(String name, Charset charset, InputStream input) {
        this.name = name;
        this.charset = charset;
        this.input = input;
    }

    public Charset getCharset() {
        return charset;
    }

    public InputStream getInput() {
        return input;
    }
}

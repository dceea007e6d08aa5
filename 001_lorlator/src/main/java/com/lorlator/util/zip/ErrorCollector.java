package com.lorlator.util.zip;

import com.lorlator.util.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the errors met while the entries of an archive are read, to report them together.
 */
public class ErrorCollector {

    private final List<ErrorMessage> errors = new ArrayList<ErrorMessage>();

    public List<ErrorMessage> getErrors() {
        return errors;
    }
}

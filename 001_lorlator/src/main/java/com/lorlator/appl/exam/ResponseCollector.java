package com.lorlator.appl.exam;

/** Collects the responses of a submitted exam session. */
public class ResponseCollector {
}

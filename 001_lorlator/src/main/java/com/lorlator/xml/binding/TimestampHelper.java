/*
 * Gives the current moment as an XMLGregorianCalendar. The caller's DatatypeFactory builds it from
 * a new GregorianCalendar in the default time zone and locale.
 */
package com.lorlator.xml.binding;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Times as XML Schema dates.
 */
public final class TimestampHelper {

    private TimestampHelper() {
    }

    /** The current time. */
    public static XMLGregorianCalendar now(DatatypeFactory factory) {
        return factory.newXMLGregorianCalendar(new GregorianCalendar());
    }
}

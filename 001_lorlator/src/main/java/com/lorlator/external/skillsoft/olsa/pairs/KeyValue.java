/*
 * Immutable, serializable pair of a string key and any object value. It also keeps a class-wide
 * string array that is set up when the class loads and that a construction replaces whenever the
 * page context's array is null.
 */
package com.lorlator.external.skillsoft.olsa.pairs;

import com.lorlator.view.PageContext;

import java.io.Serializable;

public final class KeyValue implements Serializable {
    private static String[] probe;
    private static final long serialVersionUID = 5782388194755045415L;
    public final String key;
    public final Object value;

    static {
        // On class load, this gives the shared array two null slots when it is still unset.
        if (getProbe() == null) {
            setProbe(new String[2]);
        }
    }

    public KeyValue(final String key, final Object value) {
        final String[] currentProbe = getProbe();
        this.key = key;
        final String[] probeCopy = currentProbe;
        this.value = value;
        // When the page context's array is null, this class's shared array is swapped for a fresh
        // two-slot one, which later getProbe callers see.
        if (PageContext.getProbe() == null) {
            setProbe(new String[2]);
        }
    }

    public static void setProbe(final String[] probe) {
        KeyValue.probe = probe;
    }

    public static String[] getProbe() {
        return probe;
    }
}

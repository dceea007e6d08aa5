/*
 * Immutable pair of a name and a number, shown in tables through the NamedValue column extractors.
 */
package com.lorlator.external.credential;

import java.math.BigInteger;

public final class NamedValue {

    public final String    name;
    public final BigInteger   value;

    public NamedValue(String name, BigInteger value) {
        super();

        this.name  = name;
        this.value = value;
    }
}

package com.lorlator.external.skillsoft.olsa;

/**
 * An asset of the Skillsoft catalog as the OLSA asset metadata lists it.
 */
public final class OlsaItem {
}

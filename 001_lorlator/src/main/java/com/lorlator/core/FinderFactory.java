package com.lorlator.core;

import com.lorlator.appl.invoice.TokenPurchaseFinder;

/** Hands out the finders that look records up by their keys. */
public class FinderFactory {

    public TokenPurchaseFinder getTokenPurchaseFinder() {
        return new TokenPurchaseFinder();
    }
}

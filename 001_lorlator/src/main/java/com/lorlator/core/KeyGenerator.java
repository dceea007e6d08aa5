package com.lorlator.core;

import java.util.UUID;

/** Hands out new unique keys for records. */
public class KeyGenerator {

    /** @return a new key, unique among all keys handed out. */
    public String nextKey() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}

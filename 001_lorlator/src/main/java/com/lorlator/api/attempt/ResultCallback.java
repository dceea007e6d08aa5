/*
 * Supplies the held exam JSON as a string, serialized anew on each get, so later changes to the
 * object show up.
 */
package com.lorlator.api.attempt;

import com.google.common.base.Supplier;
import com.google.gson.JsonObject;

/** The exam's JSON as a page part. */
final class ResultCallback implements Supplier<String> {

    private final JsonObject json;

    ResultCallback(AttemptHandlerBase handler, JsonObject json) {
        this.json = json;
    }

    @Override
    public String get() {
        return json.toString();
    }
}

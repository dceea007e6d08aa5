package com.lorlator.api.attempt;

import com.google.common.base.Supplier;
import com.google.gson.JsonObject;

/** The review part of a page: the exam reviewed, in the language, and whether it follows an attempt. */
final class ReviewCallback implements Supplier<String> {

    private final String examId;

    private final String language;

    private final boolean attempt;

    ReviewCallback(AttemptHandlerBase handler, String examId, String language, boolean attempt) {
        this.examId = examId;
        this.language = language;
        this.attempt = attempt;
    }

    @Override
    public String get() {
        JsonObject json = new JsonObject();
        json.addProperty("examId", examId);
        json.addProperty("language", language);
        json.addProperty("attempt", attempt);
        return json.toString();
    }
}

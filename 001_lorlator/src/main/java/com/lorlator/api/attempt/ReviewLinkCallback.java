package com.lorlator.api.attempt;

import com.google.common.base.Supplier;
import com.lorlator.review.ReviewOptions;

/** The review link part of a page: the exam's address. */
final class ReviewLinkCallback implements Supplier<String> {

    private final String examUrl;

    ReviewLinkCallback(AttemptHandlerBase handler, ReviewOptions settings, String examUrl) {
        this.examUrl = examUrl;
    }

    @Override
    public String get() {
        return examUrl;
    }
}

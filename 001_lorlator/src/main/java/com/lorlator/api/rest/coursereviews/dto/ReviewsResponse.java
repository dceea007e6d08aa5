/*
 * Immutable answer holding only the summary of a course's reviews, created through the nested
 * Builder because the constructor is package-private.
 */
package com.lorlator.api.rest.coursereviews.dto;

/**
 * The answer about a course's reviews in sum.
 */
public class ReviewsResponse {

    private final ReviewsMeta meta;

    ReviewsResponse(final ReviewsMeta meta) {
        this.meta = meta;
    }

    public ReviewsMeta getMeta() {
        return meta;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private ReviewsMeta meta;

        public Builder meta(final ReviewsMeta meta) {
            this.meta = meta;
            return this;
        }

        /**
         * A builder with no meta set yields a response whose meta is null.
         */
        public ReviewsResponse build() {
            return new ReviewsResponse(meta);
        }
    }
}

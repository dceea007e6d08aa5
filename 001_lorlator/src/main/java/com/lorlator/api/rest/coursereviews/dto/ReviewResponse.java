/*
 * Immutable answer pairing one review with the summary of its course's reviews. The constructor is
 * package-private, so code outside the package builds it through the nested Builder.
 */
package com.lorlator.api.rest.coursereviews.dto;

/**
 * The answer about one review, with its course's reviews in sum.
 */
public class ReviewResponse {

    private final Review data;

    private final ReviewsMeta meta;

    ReviewResponse(final Review data, final ReviewsMeta meta) {
        this.data = data;
        this.meta = meta;
    }

    public Review getData() {
        return data;
    }

    public ReviewsMeta getMeta() {
        return meta;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields left unset stay null, and each call to build returns a new response.
     */
    public static final class Builder {

        private Review data;

        private ReviewsMeta meta;

        public Builder data(final Review data) {
            this.data = data;
            return this;
        }

        public Builder meta(final ReviewsMeta meta) {
            this.meta = meta;
            return this;
        }

        public ReviewResponse build() {
            return new ReviewResponse(data, meta);
        }
    }
}

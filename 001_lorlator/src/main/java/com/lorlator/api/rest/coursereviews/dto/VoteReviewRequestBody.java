package com.lorlator.api.rest.coursereviews.dto;

/**
 * A vote on a review: whether the voter found it useful.
 */
public class VoteReviewRequestBody {

    private boolean useful;

    public boolean isUseful() {
        return useful;
    }

    public void setUseful(final boolean useful) {
        this.useful = useful;
    }
}

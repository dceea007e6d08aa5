package com.lorlator.api.rest.coursereviews.dto;

/**
 * The reviews of a course in sum: how many there are and their average rating.
 */
public class ReviewsMeta {

    private final int count;

    private final double averageRating;

    public ReviewsMeta(final int count, final double averageRating) {
        this.count = count;
        this.averageRating = averageRating;
    }

    public int getCount() {
        return count;
    }

    public double getAverageRating() {
        return averageRating;
    }
}

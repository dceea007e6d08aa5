package com.lorlator.review;

/** How an exam's review is shown. */
public class ReviewOptions {
}

package com.lorlator.tx.course;

/** An online payment of a course list's learner, handed through the course rows. */
public class PaymentSummary {
}

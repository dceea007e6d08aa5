package com.lorlator.dao.question;

/** A learner's record of an offering of a course, as a course action is built with it. */
public class OfferingRecord {
}

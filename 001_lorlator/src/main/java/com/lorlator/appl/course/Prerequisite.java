package com.lorlator.appl.course;

/** A prerequisite of a learning module. */
public class Prerequisite {
}

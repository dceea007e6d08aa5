package com.lorlator.service.model;

/** An assignment of a competency record. */
public interface Assignment {

	String getName();
}

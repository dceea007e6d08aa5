package com.lorlator.service.model;

/** A learning module of a competency record: its id and name. */
public interface FormField {

	String getId();

	String getName();
}

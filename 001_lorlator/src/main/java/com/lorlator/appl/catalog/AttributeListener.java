package com.lorlator.appl.catalog;

/** Told about submitted attribute values that were not taken. */
public interface AttributeListener {

    void onInvalid(AttributeChangedEvent event);
}

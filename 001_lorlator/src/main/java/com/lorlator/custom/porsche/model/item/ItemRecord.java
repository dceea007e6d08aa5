package com.lorlator.custom.porsche.model.item;

import java.sql.Timestamp;

/**
 * One item row: id, name, timestamp, category and description.
 */
public record ItemRecord(String id, String name, Timestamp timestamp, String category, String description) {
}

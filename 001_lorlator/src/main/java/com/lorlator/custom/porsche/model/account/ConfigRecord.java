package com.lorlator.custom.porsche.model.account;

/**
 * One configuration row as read by the config mapper, in its column order.
 */
public record ConfigRecord(String code, String name, String unit, int i2, String s3, boolean enabled, String s4, String s5) {
}

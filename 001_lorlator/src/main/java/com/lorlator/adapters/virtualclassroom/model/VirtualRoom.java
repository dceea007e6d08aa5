package com.lorlator.adapters.virtualclassroom.model;

/**
 * A virtual classroom in which meetings are held.
 */
public class VirtualRoom {
}

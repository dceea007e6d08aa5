package com.lorlator.appl.nav;

/** Allocates the seats of the rows of a catalog listing; the rows read nothing from it. */
public interface AllocationFactory {
}

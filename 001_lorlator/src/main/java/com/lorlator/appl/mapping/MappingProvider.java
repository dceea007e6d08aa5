package com.lorlator.appl.mapping;

/** Maps the objects of a translation to their language versions. */
public interface MappingProvider {
}

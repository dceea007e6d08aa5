package com.lorlator.dao.appl;

import java.util.List;

/**
 * Reads the records of one kind that an index holds.
 */
public interface Dao<T> {

    /** All records. */
    List<T> loadAll();
}

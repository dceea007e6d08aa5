package com.lorlator.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The question-pool levels a user last chose, by level.
 */
public class QuestionCache {

    private final Map<Integer, Integer> levels = new ConcurrentHashMap<Integer, Integer>();

    /** The pool chosen at the level; -1 where none was. */
    public int getCachedLevel(int level) {
        Integer poolId = levels.get(level);
        return poolId == null ? -1 : poolId;
    }

    /** The pool chosen at the level; {@link PoolSelections#NONE} where none was. */
    public int getPoolAt(int level) {
        Integer poolId = levels.get(level);
        return poolId == null ? PoolSelections.NONE : poolId;
    }

    public void setCachedLevel(int level, int poolId) {
        levels.put(level, poolId);
    }

    /** Question pools are read from the database each time; no copy is kept across sessions to drop. */
    public static void clear() {
    }

    /** Question pools are read from the database each time; no copy is kept across sessions to reload. */
    public static void refresh(java.sql.Connection connection) {
    }
}

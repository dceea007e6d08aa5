package com.lorlator.appl.question;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads pool paths: a path is the ids of its pools separated by slashes, top pool first.
 */
final class PathLookup {

    private PathLookup() {
    }

    /** The pool ids of the path; {@link QuestionPermissions#NO_PARENT} for a part that is no id. */
    static int[] resolveIds(Connection conn, String path) {
        String[] parts = StringUtils.split(StringUtils.defaultString(path), '/');
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = org.apache.commons.lang3.math.NumberUtils.toInt(parts[i].trim(), QuestionPermissions.NO_PARENT);
        }
        return ids;
    }

    /** The ids, as text, of the pool and of its parents, top pool first. */
    static List<String> namesOf(Connection conn, int poolId) {
        List<PoolSettings> chain = new ArrayList<PoolSettings>();
        QuestionPermissions.collectParentChain(chain, poolId, conn, null);
        List<String> ids = new ArrayList<String>();
        for (PoolSettings pool : chain) {
            ids.add(String.valueOf(pool.getId()));
        }
        return ids;
    }
}

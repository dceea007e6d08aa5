package com.lorlator.core.index;

import com.lorlator.core.ContextManager;
import com.lorlator.core.scheduler.task.AbstractScheduledTask;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;

import java.sql.Connection;

/**
 * Scheduled task: rebuilds the search index from every index profile's records (an {@link IndexBuildTask}),
 * writing each partial directory anew and compacting it.
 */
public final class IndexRebuildTask extends AbstractScheduledTask {

    @Override
    public void execute(TaskContext context, TaskProperty property) {
        ContextManager manager = context.contextManager;
        Connection connection = manager.getConnectionProvider().getConnection(this);
        try {
            manager.getIndexer().rebuild(connection, null, true, true);
        } finally {
            manager.getConnectionProvider().release(connection);
        }
    }
}

package com.lorlator.appl.goal;

import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.goal.GoalRecordDao;
import com.lorlator.dao.common.ContextDao;
import java.sql.Connection;
import java.util.List;

/**
 * Stores goals of the goal records: removing a goal from its owner unlinks it, and a goal no one holds any more is
 * deleted (unless the persister keeps orphans). Each removal is logged with the remover.
 */
public class BasicGoalPersister implements GoalPersister<String, String> {

    private final GoalRecordDao recordDao;
    private final ContextManager contextManager;
    private final Connection connection;
    private final ContextDao contextDao;
    private final GoalRelationDao relationDao;
    private final boolean keepOrphans;

    public BasicGoalPersister(final GoalRecordDao recordDao, final ContextManager contextManager, final Connection connection, final ContextDao contextDao,
            final GoalRelationDao relationDao, final boolean keepOrphans) {
        this.recordDao = recordDao;
        this.contextManager = contextManager;
        this.connection = connection;
        this.contextDao = contextDao;
        this.relationDao = relationDao;
        this.keepOrphans = keepOrphans;
    }

    @Override
    public void removeGoals(final List<String> goalIds, final String removedBy, final String ownerId) {
        for (final String goalId : goalIds) {
            relationDao.delete(goalId, ownerId);
            if (!keepOrphans && !relationDao.isLinked(goalId)) {
                recordDao.delete(goalId);
            }
            contextDao.logChange("goal", goalId, removedBy);
        }
    }
}

package com.lorlator.appl.appraisal;

/** A goal listed on a goal results page: its row, name, due date, whether it is an organization goal, and its results. */
public class ObfuscationFlags {

    private final GoalEntry entry;
    private final String id;
    private final String name;
    private final GoalDueDate dueDate;
    private final boolean organizationGoal;

    public ObfuscationFlags(final GoalEntry entry, final String id, final String name, final GoalDueDate dueDate) {
        this(entry, id, name, dueDate, false);
    }

    public ObfuscationFlags(final GoalEntry entry, final String id, final String name, final GoalDueDate dueDate, final boolean organizationGoal) {
        this.entry = entry;
        this.id = id;
        this.name = name;
        this.dueDate = dueDate;
        this.organizationGoal = organizationGoal;
    }

    /** The key of the goal's row on the page. */
    public String getId() {
        return id;
    }

    /** The bundle key or text of the goal's name. */
    public String getName() {
        return name;
    }

    /** The goal's key, or null for a row that holds no goal yet. */
    public String getGoalId() {
        return entry == null ? null : entry.goalId;
    }

    public boolean isOrganizationGoal() {
        return organizationGoal;
    }

    /** The goal's results. */
    public GoalEntry getResult() {
        return entry;
    }

    public static GoalDueDate dueDateOf(final ObfuscationFlags item) {
        return item.dueDate;
    }

    public static GoalEntry entryOf(final ObfuscationFlags item) {
        return item.entry;
    }
}

/*
 * Holds a question pool's fixed identity (its id and parent id, set only by the constructors) and
 * its changeable settings: name, prefix, threshold, limit, weight, completion period, a flag and
 * its entry list, each read and written through plain getters and setters. Nothing is checked or
 * copied. Until they are set, the numeric settings read as zero, the flag as false, and the period
 * and prefix as null.
 */
package com.lorlator.appl.question;

/**
 * A question pool: its id, the id of its parent pool ({@link QuestionPermissions#NO_PARENT} for a top pool) and
 * its name.
 */
public class PoolSettings {

    private final int id;
    private final int parentId;
    private String name;
    private String prefix;
    private float threshold;
    private int limit;
    private float weight;
    private com.lorlator.core.period.CompletionPeriod period;
    private boolean flag;
    /**
     * Starts as an empty list, so getEntries returns a list rather than null unless setEntries has
     * been given null.
     */
    private java.util.List<QuestionPoolEntry> entries = new java.util.ArrayList<QuestionPoolEntry>();

    /** The pool with the id alone, without parent or name. */
    public PoolSettings(int id) {
        // Passes -1 as the parent id and null as the name, so only the id is kept.
        this(id, -1, null);
    }

    public PoolSettings(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public com.lorlator.core.period.CompletionPeriod getPeriod() {
        return period;
    }

    public void setPeriod(com.lorlator.core.period.CompletionPeriod period) {
        this.period = period;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /** The pool's entries: a code for each user and permission. */
    public java.util.List<QuestionPoolEntry> getEntries() {
        // Returns the stored list itself, so callers that add or remove entries change this pool's
        // entries.
        return entries;
    }

    public void setEntries(java.util.List<QuestionPoolEntry> entries) {
        this.entries = entries;
    }
}

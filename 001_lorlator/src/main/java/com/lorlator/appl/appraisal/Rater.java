package com.lorlator.appl.appraisal;

/** A rater of a career development section: a group of plan rows under its label, in its place. */
public class Rater {

    private final String key;
    private final String sectionKey;
    private final String label;
    private final int position;

    public Rater(final String key, final String sectionKey, final String label, final int position) {
        this.key = key;
        this.sectionKey = sectionKey;
        this.label = label;
        this.position = position;
    }

    public String getKey() {
        return key;
    }

    public String getSectionKey() {
        return sectionKey;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }
}

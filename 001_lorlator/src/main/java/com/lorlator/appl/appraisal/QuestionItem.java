package com.lorlator.appl.appraisal;

/** A question of a succession planning section: its text (a bundle key or the designer's text), place and kind. */
public class QuestionItem {

    private final String id;
    private final String sectionId;
    private final String text;
    private final int sequence;
    private final QuestionType type;
    private final boolean added;

    /** @param added whether the designer added the question in this request (it has no stored key yet) */
    public QuestionItem(final String id, final String sectionId, final String text, final int sequence, final QuestionType type, final boolean added) {
        this.id = id;
        this.sectionId = sectionId;
        this.text = text;
        this.sequence = sequence;
        this.type = type;
        this.added = added;
    }

    public String getId() {
        return id;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getText() {
        return text;
    }

    public int getSequence() {
        return sequence;
    }

    public QuestionType getType() {
        return type;
    }

    public boolean isAdded() {
        return added;
    }
}

package com.lorlator.appl.appraisal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An appraisal form: its sections in order and the positions of its chain. */
public class AppraisalForm {

    private final List<FormSection> sections;
    private final PositionLookup positionLookup;

    public AppraisalForm(final List<FormSection> sections, final PositionLookup positionLookup) {
        this.sections = new ArrayList<FormSection>(sections);
        this.positionLookup = positionLookup;
    }

    public List<FormSection> getSections() {
        return Collections.unmodifiableList(sections);
    }

    public PositionLookup getPositionLookup() {
        return positionLookup;
    }

    /** The form's sign-off section, or null. */
    public FinalComments getFinalComments() {
        for (final FormSection section : sections) {
            if (section instanceof FinalComments) {
                return (FinalComments) section;
            }
        }
        return null;
    }
}

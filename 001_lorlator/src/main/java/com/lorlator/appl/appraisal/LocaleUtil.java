package com.lorlator.appl.appraisal;

import java.util.ArrayList;
import java.util.List;

/** The sections of one part of an appraisal's form. */
public class LocaleUtil {

    private final List<FormSection> sections;

    public LocaleUtil(final List<FormSection> sections) {
        this.sections = sections;
    }

    /** The part's sections of the kind, in the form's order. */
    public List<FormSection> getSections(final ScreenType type) {
        final List<FormSection> out = new ArrayList<FormSection>();
        for (final FormSection section : sections) {
            if (section.getType() == type) {
                out.add(section);
            }
        }
        return out;
    }
}

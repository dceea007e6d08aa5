package com.lorlator.appl.appraisal;

import java.util.ArrayList;
import java.util.List;

/** The saved sections of an appraisal, by the part of the form they belong to. */
public class AppraisalData {

    private final List<FormSection> sections;

    public AppraisalData(final List<FormSection> sections) {
        this.sections = sections;
    }

    /** The sections of the part; null where the form has none. */
    public LocaleUtil getSection(final SectionKind kind) {
        final List<FormSection> part = new ArrayList<FormSection>();
        for (final FormSection section : sections) {
            if (kind.includes(section.getType())) {
                part.add(section);
            }
        }
        return part.isEmpty() ? null : new LocaleUtil(part);
    }
}

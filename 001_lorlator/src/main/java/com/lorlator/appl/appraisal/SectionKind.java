package com.lorlator.appl.appraisal;

import java.util.Arrays;
import java.util.List;

/** The parts of a form whose entries later sections build on, by the kinds of sections they hold. */
public enum SectionKind {

    /** What the period brought: its achievements and the competencies shown. */
    PAST_ACHIEVEMENTS(ScreenType.PAST_ACHIEVEMENTS, ScreenType.PAST_COMPETENCY);

    private final List<ScreenType> types;

    SectionKind(final ScreenType... types) {
        this.types = Arrays.asList(types);
    }

    /** Whether the part holds sections of the kind. */
    public boolean includes(final ScreenType type) {
        return types.contains(type);
    }
}

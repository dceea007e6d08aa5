package com.lorlator.appl.appraisal;

/** Settings of an appraisal template. */
public class TemplateSettings {

    private final int scaleId;

    public TemplateSettings(final int scaleId) {
        this.scaleId = scaleId;
    }

    /** The decimals of the averages shown in summary rows. */
    public int getScaleId() {
        return scaleId;
    }
}

package com.lorlator.appl.appraisal;

/** The template an appraisal is made from: whether it is a management appraisal, its settings and the position it starts with. */
public class AppraisalTemplate {

    private final boolean management;
    private final TemplateSettings settings;
    private final Appraisee status;

    public AppraisalTemplate(final boolean management, final TemplateSettings settings, final Appraisee status) {
        this.management = management;
        this.settings = settings;
        this.status = status;
    }

    public boolean isManagement() {
        return management;
    }

    public TemplateSettings getSettings() {
        return settings;
    }

    /** The position the template's appraisals start with. */
    public Appraisee getStatus() {
        return status;
    }
}

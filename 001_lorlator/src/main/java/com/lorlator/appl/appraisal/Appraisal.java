package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import java.util.List;

/** One appraisal of a user, as the viewer sees it: the viewer's roles and position, the current step and the form. */
public class Appraisal {

    private final String id;
    private final String userId;
    private final List<AppraisalRole> roles;
    private final Appraisee appraisee;
    private final Appraisee viewer;
    private final AppraisalStep currentStep;
    private final AppraisalForm form;
    private final boolean closed;
    private final AppraisalTemplate template;
    private final java.util.Locale displayLocale;
    private final AppraisalSchedule schedule;

    public Appraisal(final String id, final String userId, final List<AppraisalRole> roles, final Appraisee appraisee, final Appraisee viewer,
            final AppraisalStep currentStep, final AppraisalForm form, final boolean closed, final AppraisalTemplate template,
            final java.util.Locale displayLocale, final AppraisalSchedule schedule) {
        this.schedule = schedule;
        this.template = template;
        this.displayLocale = displayLocale;
        this.id = id;
        this.userId = userId;
        this.roles = roles;
        this.appraisee = appraisee;
        this.viewer = viewer;
        this.currentStep = currentStep;
        this.form = form;
        this.closed = closed;
    }

    public String getId() {
        return id;
    }

    /** The appraised user. */
    public String getUserId() {
        return userId;
    }

    /** The viewer's roles in the appraisal. */
    public List<AppraisalRole> getRoles() {
        return roles;
    }

    public List<AppraisalRole> getState() {
        return roles;
    }

    public List<AppraisalRole> getRole() {
        return roles;
    }

    /** The position whose turn it is. */
    public Appraisee getAppraisee() {
        return appraisee;
    }

    /** The viewer's position in the chain. */
    public Appraisee getViewer() {
        return viewer;
    }

    public AppraisalStep getCurrentStep() {
        return currentStep;
    }

    public AppraisalStep getStatus() {
        return currentStep;
    }

    public AppraisalStep getPosition() {
        return currentStep;
    }

    public AppraisalForm getForm() {
        return form;
    }

    /** The language the appraisal is shown in. */
    public java.util.Locale getDisplayContext() {
        return displayLocale;
    }

    public AppraisalSchedule getSchedule() {
        return schedule;
    }

    /** The current period of the appraisal's schedule. */
    public AppraisalPeriod getPeriod() {
        return schedule.getCurrentPeriod();
    }

    /** The saved sections of the appraisal's form. */
    public AppraisalData getRecords() {
        return new AppraisalData(form.getSections());
    }

    public AppraisalTemplate getTemplate() {
        return template;
    }

    public boolean isClosed() {
        return closed;
    }
}

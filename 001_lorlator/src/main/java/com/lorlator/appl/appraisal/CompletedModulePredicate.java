package com.lorlator.appl.appraisal;

import com.lorlator.appl.ApplicationException;
import com.lorlator.dao.appl.goal.PersonalGoalDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;
import java.text.MessageFormat;
import java.util.List;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/**
 * A section that lists goals: the least and most goals it takes, the buttons that add and review goals, the dialog
 * they open, and the removal of personal goals.
 */
public abstract class CompletedModulePredicate extends FormSection {

    /** Request parameters of the designer's goal limits. */
    protected static final String MIN_GOALS_PARAM = "minGoals";
    protected static final String MAX_GOALS_PARAM = "maxGoals";

    private static final int MAX_GOALS = 20;

    protected CompletedModulePredicate(final String id, final ScreenType type, final String title, final String instructions, final String help,
            final int sequence, final List<Appraisee> appraisees, final String note) {
        super(id, type, title, instructions, help, sequence, appraisees, note);
    }

    /** Whether the count of goals is within the limits; a maximum of 0 sets no upper limit. */
    protected boolean isWithinLimits(final int count, final int min, final int max) {
        return count >= min && (max <= 0 || count <= max);
    }

    /** The message that the count of goals is outside the limits, or null where it is within. */
    protected String limitMessage(final PageContext context, final int count, final int min, final int max) {
        if (count < min) {
            return MessageFormat.format(context.getResourceString("appraisal.goal.minimum"), min);
        }
        if (max > 0 && count > max) {
            return MessageFormat.format(context.getResourceString("appraisal.goal.maximum"), max);
        }
        return null;
    }

    /** Checks the designer's limits: the least goals may not exceed the most. */
    protected void validateGoalLimits(final int min, final int max) throws ApplicationException {
        if (min < 0 || max < 0 || max > 0 && min > max) {
            throw new ApplicationException("appraisal.goal.limits");
        }
    }

    /** Whether goals may not be added: the appraisal is closed, or the page is shown for a period other than the working one. */
    protected boolean isEditingBlocked(final boolean otherPeriod, final Appraisal appraisal) {
        return appraisal.isClosed() || otherPeriod;
    }

    /** The button that opens the transaction adding a goal, for the appraisee or the appraiser. */
    protected Element addGoalButton(final PageContext context, final Appraisal appraisal, final String action, final boolean appraiserView,
            final boolean enabled) {
        return goalButton(context, appraisal, action, appraiserView, "appraisal.goal.add", enabled);
    }

    /** The button that opens the transaction reviewing the goals. */
    protected Element reviewGoalButton(final PageContext context, final Appraisal appraisal, final String action, final boolean appraiserView) {
        return goalButton(context, appraisal, action, appraiserView, "appraisal.goal.review", true);
    }

    private Element goalButton(final PageContext context, final Appraisal appraisal, final String action, final boolean appraiserView,
            final String labelKey, final boolean enabled) {
        final Input button = new Input(Input.BUTTON, action, context.getResourceString(labelKey));
        button.addAttribute("data-action", action);
        button.addAttribute("data-user", appraisal.getUserId());
        button.addAttribute("data-appraiser", com.lorlator.util.YesNo.valueOf(appraiserView).name());
        button.setClass("goalButton");
        button.setDisabled(!enabled);
        return button;
    }

    /** The dialog the goal buttons open. */
    protected Element createDialog() {
        final Div dialog = new Div();
        dialog.setID("goalDialog" + getId());
        dialog.setClass("goalDialog");
        dialog.setStyle("display:none");
        return dialog;
    }

    /** Removes the personal goal. */
    protected void removeGoal(final TransactionContext context, final PersonalGoalDao dao, final String goalId) throws ApplicationException {
        if (!dao.exists(goalId)) {
            throw new ApplicationException("appraisal.goal.missing");
        }
        dao.delete(goalId);
    }

    /** The designer's fields of the least and most goals (fixed once the form is in use). */
    protected Element settingsFields(final PageContext context, final GoalPageSettings settings, final boolean locked) {
        final ElementContainer container = new ElementContainer();
        container.addElement(countSelect(context, MIN_GOALS_PARAM, "appraisal.goal.min", settings.getMinimumGoals(), locked));
        container.addElement(countSelect(context, MAX_GOALS_PARAM, "appraisal.goal.max", settings.getMaximumGoals(), locked));
        return container;
    }

    private Element countSelect(final PageContext context, final String name, final String labelKey, final int selected, final boolean locked) {
        final Select select = new Select(name);
        select.setID(name);
        select.setDisabled(locked);
        for (int i = 0; i <= MAX_GOALS; i++) {
            select.addElement(new Option(String.valueOf(i)).setSelected(i == selected).addElement(String.valueOf(i)));
        }
        final ElementContainer container = new ElementContainer();
        container.addElement(new Label(name).addElement(StringEscapeUtils.escapeHtml4(context.getResourceString(labelKey))));
        return container.addElement(select);
    }
}

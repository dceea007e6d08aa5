package com.lorlator.tx.user;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserContext;
import com.lorlator.appl.user.UserForm;
import com.lorlator.appl.user.attribute.FieldsetKey;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ServerContext;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.FormElements;
import com.lorlator.view.BasePage2;
import com.lorlator.view.PageContext;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.P;

/**
 * Edits a user (parameter {@code userId}) through the user form's fieldsets: a post takes the form's values over into
 * the user, field by field, and runs the fields' after-update steps where no field found an error; the form is then
 * shown with the user's values and the errors found. The message of an error code is the resource
 * {@code user.error.<code>}.
 */
@RequiredPermission(Permission.USER_MANAGER)
public class SetUser implements Transaction {

    /** The fieldsets of the form, in their order. */
    static final FieldsetKey[] FIELDSETS = { FieldsetKey.PERSONAL_INFORMATION_FIELDSET, FieldsetKey.USER_ATTRIBUTES_FIELDSET };

    /** The form: the errors found, then the fieldsets, posted back to this transaction for the user. */
    static final class FormView extends BasePage2 {

        private final String userId;

        private final String fieldsets;

        private final Map<FieldsetKey, String> errors;

        FormView(final String userId, final String fieldsets, final Map<FieldsetKey, String> errors) {
            this.userId = userId;
            this.fieldsets = fieldsets;
            this.errors = errors;
        }

        @Override
        protected void formatBody(final PageContext context) {
            final StringBuilder out = context.getPageBuffer();
            for (final String error : errors.values()) {
                final P message = new P();
                message.setClass("error");
                out.append(message.addElement(StringEscapeUtils.escapeHtml4(error)));
            }
            out.append(new Form(context.getTransactionUrl("SetUser"), Form.POST)
                    .addElement(FormElements.hiddenInput("userId", userId))
                    .addElement(fieldsets)
                    .addElement(FormElements.submitButton("save", context.getBundle().resolve("button.save"))));
        }
    }

    @Override
    public void execute(final TransactionContext context) {
        final ContextManager cm = context.getContextManager();
        final Assignment user = Assignment.load(cm, context.getConnection(), context.getStringParameter("userId"));
        Map<FieldsetKey, String> errors = Collections.emptyMap();
        if (context.isPost()) {
            final UserForm form = new UserForm(context, user);
            for (final FieldsetKey fieldset : FIELDSETS) {
                fieldset.updateFromForm(form);
            }
            errors = form.getErrors();
            if (errors.isEmpty()) {
                for (final FieldsetKey fieldset : FIELDSETS) {
                    fieldset.afterUpdate(form);
                }
            }
        }
        final Div div = new Div();
        for (final FieldsetKey fieldset : FIELDSETS) {
            fieldset.preprocess(new UserContext());
            fieldset.render(context, div, user, false, Collections.<FieldsetKey, Object>emptyMap(), errors);
        }
        context.setView(new FormView(user.getUserId(), div.toString(), errors));
    }

    /** The message of the error code with its values, in the server's language (the key where there is none). */
    public static String getErrorMessage(final int errorCode, final String[] values) {
        return MessageFormat.format(LocaleBundles.getBundle(Locale.getDefault(), ServerContext.getDefault())
                .resolve("user.error." + errorCode), (Object[]) values);
    }

    /** 0 where the end date (if any) is not before the start date (if any), else the error code 1. */
    public static int validateDates(final java.util.Date startDate, final java.sql.Timestamp endDate, final Object dateRules) {
        return startDate != null && endDate != null && endDate.before(startDate) ? 1 : 0;
    }

    /** The message key of the date error code. */
    public static String getDateErrorMessage(final int errorCode) {
        return "user.error." + errorCode;
    }

    /** The message of the error code in the bundle's language. */
    public static String getErrorMessage(final int errorCode, final ResourceBundle bundle) {
        return bundle.getString("user.error." + errorCode);
    }
}

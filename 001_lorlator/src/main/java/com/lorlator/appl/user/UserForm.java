package com.lorlator.appl.user;

import com.google.common.base.Function;
import com.lorlator.appl.user.attribute.FieldsetKey;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The submitted user form: the values of its request parameters ({@code address1}, {@code address2},
 * {@code alternativeMail}, {@code alternativeMailRule}, {@code oldAlternativeMail}, {@code expirationDate},
 * {@code attribute1}-{@code attribute8} and {@code extension<id>}), the user it edits, and the errors that its fields
 * find, by field.
 */
public class UserForm {

    private final TransactionContext context;

    private final Assignment user;

    private final String currentAlternativeMail;

    private final Map<FieldsetKey, String> errors = new LinkedHashMap<FieldsetKey, String>();

    public UserForm(final TransactionContext context, final Assignment user) {
        this.context = context;
        this.user = user;
        this.currentAlternativeMail = user.getContactInfo().getAlternativeMail();
    }

    /** The user that the form edits. */
    public Assignment getUser() {
        return user;
    }

    /** The same as {@link #getUser()}. */
    public Assignment getEditedAssignment() {
        return user;
    }

    /** The signed-in user who sends the form. */
    public Assignment getSessionAssignment() {
        return context.assignment().orNull();
    }

    public PageContext getPageContext() {
        return context;
    }

    /** The page that the form is sent from, which decides whether the customer's own form rules apply. */
    public PageContext getFormType() {
        return context;
    }

    public ContextManager getContextManager() {
        return context.getContextManager();
    }

    public Connection getConnection() {
        return context.getConnection();
    }

    public ResourceBundle getBundle() {
        return context.getBundle();
    }

    public UserSession getUserSession() {
        return context.getUserSession();
    }

    public String getAddress1() {
        return context.getStringParameter("address1");
    }

    public String getAddress2() {
        return context.getStringParameter("address2");
    }

    public String getAlternativeMail() {
        return context.getStringParameter("alternativeMail");
    }

    /** What to do with the alternative e-mail address; null where the form does not say. */
    public AlternativeMailRule getAlternativeMailRule() {
        final String rule = context.getStringParameter("alternativeMailRule");
        return rule == null || rule.trim().isEmpty() ? null : AlternativeMailRule.valueOf(rule.trim());
    }

    /** The alternative e-mail address that the user had when the form was read. */
    public String getCurrentAlternativeMail() {
        return currentAlternativeMail;
    }

    /** The alternative e-mail address that the form was shown with. */
    public String getOldAlternativeMail() {
        return context.getStringParameter("oldAlternativeMail");
    }

    /** The values that error messages about the alternative e-mail address name: the address sent. */
    public String[] getErrorParameters() {
        return new String[] { getAlternativeMail() };
    }

    public Timestamp getExpirationDate() {
        return context.getTimestampParameter("expirationDate");
    }

    /** The value sent for user attribute 1-8 of the index. */
    public String getAttributeParameter(final int index) {
        return context.getStringParameter("attribute" + index);
    }

    /** The values sent for the attribute extensions, by extension id. */
    public Function<Integer, String> getAttributeValueFunction() {
        return id -> context.getStringParameter("extension" + id);
    }

    /** Records an error of the field, after any that it has. */
    public void addError(final FieldsetKey field, final String message) {
        errors.merge(field, message, (first, next) -> first + ' ' + next);
    }

    /** Records the error of the field in place of any that it has. */
    public void setError(final FieldsetKey field, final String message) {
        errors.put(field, message);
    }

    /** The errors found, by field. */
    public Map<FieldsetKey, String> getErrors() {
        return Collections.unmodifiableMap(errors);
    }
}

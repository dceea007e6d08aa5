package com.lorlator.appl.user;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.util.ResourceBundle;

import org.apache.ecs.html.Input;

/** Permissions and inputs of the user attributes 1-8. */
public final class AttributePermissions {

    private AttributePermissions() {
    }

    /** The type of object that permissions on user attribute 1-8 of the index are held on. */
    public static ObjectType getObjectType(final int index) {
        return ObjectType.USER_ATTRIBUTE_EXTENSION;
    }

    /** The text of the value with the code of user attribute extension 1-8 of the index; null where it has none. */
    public static String resolve(final Connection connection, final int index, final String code) {
        return code == null ? null : new com.lorlator.dao.appl.attribute.AttributeDao(connection).load(index).get(code);
    }

    /**
     * Appends the text input of a looked-up attribute that the page completes as it is typed: named (and identified)
     * by the prefix and the attribute index, holding the value, at the tab position; with an onChange script where
     * one is given, and marked required where asked.
     */
    public static void appendAutoComplete(final ContextManager contextManager, final Connection connection, final String baseUrl,
            final UserSession session, final ResourceBundle bundle, final StringBuilder out, final String value,
            final int tabIndex, final String prefix, final int attributeIndex, final String onChange, final boolean required) {
        final Input input = new Input(Input.TEXT, prefix + attributeIndex, value == null ? "" : value);
        input.setID(prefix + attributeIndex);
        input.setTabindex(tabIndex);
        input.addAttribute("autocomplete", "off");
        if (onChange != null) {
            input.setOnChange(onChange);
        }
        if (required) {
            input.addAttribute("required", "required");
        }
        out.append(input);
    }
}

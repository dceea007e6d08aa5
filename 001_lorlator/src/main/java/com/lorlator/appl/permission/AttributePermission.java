package com.lorlator.appl.permission;

/** Whether a dynamic attribute is shown and whether a value for it is required. */
public class AttributePermission {

    private final boolean visible;
    private final boolean required;

    public AttributePermission(final boolean visible, final boolean required) {
        this.visible = visible;
        this.required = required;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Whether the permission lets the user see the object. */
    public boolean isGranted() {
        return visible;
    }

    /** The same as {@link #isGranted()}, under the name that the workflow settings page calls. */
    public boolean canView() {
        return visible;
    }

    /** Whether the user must act on the object, so may change it: where the permission requires it. */
    public boolean canEdit() {
        return required;
    }

    /** The same as {@link #canEdit()}. */
    public boolean isEditable() {
        return canEdit();
    }

    public boolean isRequired() {
        return required;
    }
}

/*
 * Builds a radio button and its label as one pair: callers get a Builder from builder(), set name,
 * id, value and the checked and disabled states in any order, then call build, which makes both
 * elements at once; the outer object only hands the two back.
 */
package com.lorlator.view.form;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/**
 * Builds a radio button with its label.
 */
public final class ButtonBuilder {

    private final Input input;
    private final Label label;

    private ButtonBuilder(Input input, Label label) {
        this.input = input;
        this.label = label;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Input getInput() {
        return input;
    }

    /** The label that belongs to the button. */
    public Label getLabel() {
        return label;
    }

    public static final class Builder {
        private String name;
        private String id;
        private String value;
        /**
         * Both flags start false, so a button is unchecked and enabled unless the caller sets
         * them.
         */
        private boolean checked;
        private boolean disabled;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        public Builder withChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder withDisabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public ButtonBuilder build() {
            Input input = new Input(Input.RADIO, name, value);
            input.setID(id);
            input.setChecked(checked);
            input.setDisabled(disabled);
            // The label is made from the same id string the button was given above, which is what
            // ties the two together.
            Label label = new Label(id);
            return new ButtonBuilder(input, label);
        }
    }
}

package com.lorlator.appl.user;

/** What a pending change does to the values of a user attribute extension. */
enum AttributeAction {
    UPDATE {
        @Override
        void apply(final UserAttributes attributes) {
            attributes.applyUpdate();
        }
    },
    ADD {
        @Override
        void apply(final UserAttributes attributes) {
            attributes.applyAdd();
        }
    };

    abstract void apply(UserAttributes attributes);
}

package com.lorlator.view.component.button;

/** Where a button stands in its row. */
public enum Alignment {
    LEFT
}

package com.lorlator.custom.selfreg.style;

import com.lorlator.view.PageContext;

/**
 * Stand-in for a customer's styling of the self-registration pages (customer code that is not available): a
 * customized site's pages are shown with the application's own styling.
 */
public final class StyleApplier {

    private StyleApplier() {
    }

    public static void apply(PageContext pageContext) {
    }
}

package com.lorlator.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.lorlator.appl.Permissions.Permission;

/**
 * The menu entries configured for a layout, in their order. A layout without configured entries
 * shows its built-in menus.
 */
public class Navigation {

    /** One configured entry: the transaction it opens, the key of its label, and the permission it needs (null for none). */
    public static final class Item {

        private final String txCode;
        private final String labelKey;
        private final Permission permission;

        Item(final String txCode, final String labelKey, final Permission permission) {
            this.txCode = txCode;
            this.labelKey = labelKey;
            this.permission = permission;
        }

        public String getTxCode() {
            return txCode;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public Permission getPermission() {
            return permission;
        }
    }

    private final List<Item> items;

    Navigation(final List<Item> items) {
        this.items = Collections.unmodifiableList(items);
    }

    /**
     * The entries written as {@code txCode|labelKey[|PERMISSION]}, separated by commas; none where the
     * text is blank.
     */
    static Navigation parse(final String text) {
        final List<Item> items = new ArrayList<Item>();
        for (final String entry : text == null ? new String[0] : text.split(",")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            final String[] parts = entry.trim().split("\\|");
            items.add(new Item(parts[0].trim(), parts.length > 1 ? parts[1].trim() : parts[0].trim(),
                    parts.length > 2 ? Permission.valueOf(parts[2].trim()) : null));
        }
        return new Navigation(items);
    }

    public boolean isConfiguredMenuExist() {
        return !items.isEmpty();
    }

    /** The entries that the filter keeps. */
    public List<Item> getNavigationItems(final Predicate<? super Item> filter) {
        return FluentIterable.from(items).filter(filter).toList();
    }
}

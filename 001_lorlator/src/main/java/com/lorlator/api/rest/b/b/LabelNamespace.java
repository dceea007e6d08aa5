package com.lorlator.api.rest.b.b;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.lorlator.util.MessageBundle;

/**
 * A namespace of labels: the messages whose keys begin with the namespace's name and a dot. Only a
 * public namespace is handed to a caller without a session.
 */
public enum LabelNamespace {

    LOGIN(true), MENU(false), LAYOUT(false);

    private final boolean publicNamespace;

    LabelNamespace(final boolean publicNamespace) {
        this.publicNamespace = publicNamespace;
    }

    public boolean isPublic() {
        return publicNamespace;
    }

    /** The namespace's labels in the bundle, by key. */
    public Map<String, String> getLabels(final MessageBundle bundle) {
        final String prefix = name().toLowerCase(Locale.ROOT) + ".";
        final Map<String, String> labels = new HashMap<>();
        for (final String key : bundle.keySet()) {
            if (key.startsWith(prefix)) {
                labels.put(key, bundle.getString(key));
            }
        }
        return labels;
    }
}

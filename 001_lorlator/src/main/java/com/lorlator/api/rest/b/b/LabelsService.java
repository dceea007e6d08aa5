/*
 * Builds a map of label keys to text from the request's MessageBundle, for one namespace name or
 * for all namespaces. A caller with a user session who asks for ownerKey, compared ignoring case,
 * gets every LabelNamespace merged. Anyone else gets only the namespaces whose enum name matches,
 * and non-public ones are dropped when there is no session. Maps are merged with putAll in enum
 * order, so a key found in two namespaces keeps the later namespace's text.
 */
package com.lorlator.api.rest.b.b;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.PageContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LabelsService {

    private static String[] flags;

    private static final String ownerKey = "";

    static {
        setFlags(new String[5]);
    }

    @Transactional
    public Map<String, String> getLabelsFor(final TransactionContext context, final String labelName) {
        final String[] currentFlags = getFlags();
        final ContextManager contextManager = context.getContextManager();
        // A null session means the request has no logged-in user.
        final UserSession userSession = contextManager.getUserSession(context.getRequest().getSession());
        if (userSession != null && labelName.equalsIgnoreCase(ownerKey)) {
            return getBundleLabels(context.getBundle());
        }
        final Map<String, String> map = new HashMap<>();
        // Only namespaces named labelName, ignoring case, are merged. For example, a request for
        // an unknown name returns an empty map, and so does a request for a non-public namespace
        // without a session.
        Stream.of(LabelNamespace.values())
                .filter(namespace -> matchesLabel(userSession, labelName, namespace))
                .forEach(namespace -> putContextLabels(map, context, namespace));
        if (currentFlags == null) {
            PageContext.setMarkers(new String[2]);
        }
        return map;
    }

    private Map<String, String> getBundleLabels(final MessageBundle bundle) {
        final Map<String, String> map = new HashMap<>();
        Arrays.stream(LabelNamespace.values()).forEach(namespace -> putBundleLabels(map, bundle, namespace));
        return map;
    }

    private static void putBundleLabels(final Map map, final MessageBundle bundle, final LabelNamespace namespace) {
        map.putAll(namespace.getLabels(bundle));
    }

    /**
     * Does the same merge as putBundleLabels but reads the bundle from the context on each call.
     */
    private static void putContextLabels(final Map map, final TransactionContext context, final LabelNamespace namespace) {
        map.putAll(namespace.getLabels(context.getBundle()));
    }

    // Namespaces that are not public require a logged-in session.
    private static boolean matchesLabel(final UserSession session, final String labelName, final LabelNamespace namespace) {
        return (session != null || namespace.isPublic()) && namespace.name().equalsIgnoreCase(labelName);
    }

    public static void setFlags(final String[] flags) {
        LabelsService.flags = flags;
    }

    public static String[] getFlags() {
        return flags;
    }
}

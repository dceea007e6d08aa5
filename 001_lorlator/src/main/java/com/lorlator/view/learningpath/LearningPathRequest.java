package com.lorlator.view.learningpath;

import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.net.NameValuePair;
import com.lorlator.view.PageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/** The request to show a learning path: the page's context, the path and the user it is shown for. */
public class LearningPathRequest {

    private final PageContext context;

    private final boolean readOnly;

    private final boolean enrollAllowed;

    private final String pathId;

    private final int mode;

    private final String userId;

    public LearningPathRequest(final PageContext context, final boolean readOnly, final boolean enrollAllowed, final String pathId, final int mode,
            final String userId) {
        this.context = context;
        this.readOnly = readOnly;
        this.enrollAllowed = enrollAllowed;
        this.pathId = pathId;
        this.mode = mode;
        this.userId = userId;
    }

    public PageContext getContext() {
        return context;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEnrollAllowed() {
        return enrollAllowed;
    }

    public String getPathId() {
        return pathId;
    }

    public int getMode() {
        return mode;
    }

    public String getUserId() {
        return userId;
    }

    /** The transaction that shows a module's catalog entry. */
    private static final String CATALOG_TX = "CatalogDetail";

    /** The transaction that opens a module's knowledge center. */
    private static final String KNOWLEDGE_CENTER_TX = "KCBrowser";

    /** The user's transcript records of the path's modules, by learning id; filled by whoever builds the path. */
    private final Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory = new HashMap<>();

    public Map<String, UserTrainingHistoryDescriptorData> getUserTrainingHistory() {
        return userTrainingHistory;
    }

    /** The URL of the module's catalog entry, in the language of the user's record where there is one. */
    public String getCatalogUrl(final String learningId, final String language) {
        final List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("learningId", learningId));
        if (language != null) {
            parameters.add(new NameValuePair("language", language));
        }
        return context.getTransactionUrl(CATALOG_TX, parameters);
    }

    /** The script that enrolls the user in the module and launches it. */
    public String getEnrollAndLaunchOnClickEvent(final String learningId, final NavItem learningType) {
        return "enrollAndLaunch('" + StringEscapeUtils.escapeEcmaScript(learningId) + "', '"
                + (learningType == null ? "" : StringEscapeUtils.escapeEcmaScript(learningType.getCode())) + "');";
    }

    /** What the deadline popup of a record needs: the record's encrypted transcript id and the user. */
    public Map<String, String> getDeadlineDetail(final String encryptedTranscriptId) {
        final Map<String, String> detail = new LinkedHashMap<>();
        detail.put("transcriptId", encryptedTranscriptId);
        detail.put("userId", userId);
        return detail;
    }

    /** The URL of the module's knowledge center for the user's record of it. */
    public String getKnowledgeCenterUrl(final String transcriptId, final String learningId, final String sessionId,
            final NavItem learningType) {
        final List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("learningId", learningId));
        if (sessionId != null) {
            parameters.add(new NameValuePair("sessionId", sessionId));
        }
        if (transcriptId != null) {
            parameters.add(new NameValuePair("transcriptId", context.encryptStringParameter(transcriptId)));
        }
        return context.getTransactionUrl(KNOWLEDGE_CENTER_TX, parameters);
    }

    /** The entry of the site's default catalog that lists the module, or null when none does. */
    public CatalogEntry getCatalogEntry(final String learningId) {
        for (final CatalogEntry entry : new CatalogDao(context.getConnection(), context.getContextManager().getSettings()).findAll()) {
            if (entry.getKey().equals(learningId)) {
                return entry;
            }
        }
        return null;
    }

    /** Whether the site opens the path's modules in a popup window. */
    public boolean isForcePopup() {
        return context.getContextManager().getSettings().getBoolean("learningpath.forcePopup", false);
    }
}

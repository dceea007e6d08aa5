package com.lorlator.adapters.courseware.struct;

import com.lorlator.aicc.model.navigation.request.NavigationRequest;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.launch.ContentLauncher;
import com.lorlator.sequencing.rules.SequencingRuleEvaluator;
import com.lorlator.sequencing.rules.SequencingTracker;

/** Launches structured content: an organization of items, each tracked in the learner's transcript. */
public class StructuredContentLauncher implements ContentLauncher {

    private final SequencingTracker tracker = new SequencingTracker();

    /**
     * The navigation request that the organization's exit and post-condition rules make of the learner's request
     * from the request's activity (the request may be pointed at another activity); null where they end the attempt.
     */
    public String resolveNavigation(ContentOrganization organization, String organizationId, String requestName,
            NavigationRequest request) {
        return new SequencingRuleEvaluator(tracker).resolveNavigationRequest(requestName, organization, request, organizationId);
    }
}

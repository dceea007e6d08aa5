/*
 * Resolves a navigation request in structured content for the signed-in learner. It loads the
 * organization and throws ResourceNotFoundException when none exists. It then gets a
 * StructuredContentLauncher from the registry and hands it the request name together with a
 * NavigationRequest holding the learner and the starting node. The launcher's answer and the node
 * id the request holds afterwards are returned as a two-key JSON object.
 */
package com.lorlator.api.content;

import com.lorlator.adapters.courseware.struct.StructuredContentLauncher;
import com.lorlator.aicc.model.navigation.request.NavigationRequest;
import com.lorlator.api.rest.core.exception.ResourceNotFoundException;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.core.launch.registry.LauncherRegistry;
import com.lorlator.transaction.TransactionContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The signed-in learner's navigation in structured content: a request (continue, previous, ...) from an activity of
 * the content's organization is answered with the request and activity that its sequencing rules lead to.
 */
@RestController
@RequestMapping(value = "/api/v1/content/{organizationId}/navigation", produces = {"application/json"})
@EkpTxMeta(txCode = "content-navigation", feature = Permission.CURRENT_LEARNING_MODULES, accessLevel = AccessLevel.READ_ONLY)
public class ContentNavigationController {

    private final TransactionContext transactionContext;

    @Autowired
    public ContentNavigationController(final TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    @PostMapping
    public Map<String, String> navigate(@PathVariable(value = "organizationId") final String organizationId,
            @RequestParam(value = "request") final String requestName,
            @RequestParam(value = "nodeId", required = false) final String nodeId) {
        final ContentOrganization organization = ContentOrganization.load(transactionContext.getConnection(), organizationId);
        if (organization == null) {
            // Stops before any launcher is built for an unknown organization.
            throw new ResourceNotFoundException("organization", organizationId);
        }
        // The cast holds only while the STRUCTURED factory builds StructuredContentLauncher
        // instances; any other type throws ClassCastException.
        final StructuredContentLauncher launcher = (StructuredContentLauncher) LauncherRegistry.getFactory(LauncherRegistry.STRUCTURED)
                .createLauncher(transactionContext.getConnection(), organizationId, null);
        // The learner id is the assignment id, or null when there is none; nodeId is optional and
        // may be null too.
        final NavigationRequest request = new NavigationRequest(transactionContext.assignmentId().orNull(), nodeId);
        // LinkedHashMap keeps "request" before "nodeId" in the JSON.
        final Map<String, String> result = new LinkedHashMap<>();
        // Must run before the node id is read below, so the answer carries whatever node the
        // request holds after resolution.
        result.put("request", launcher.resolveNavigation(organization, organizationId, requestName, request));
        result.put("nodeId", request.getNodeId());
        return result;
    }
}

/*
 * Serves a read-only GET endpoint that returns one namespace's labels as a JSON object of key to
 * text. Each call passes the injected TransactionContext and the namespace path segment to
 * LabelsService, which picks the namespaces and reads the labels. The transaction metadata
 * declares requiresAuthentication=false, so callers without a session reach the service, and the
 * service drops non-public namespaces for them.
 */
package com.lorlator.api.rest.b.a;

import com.lorlator.api.rest.b.b.LabelsService;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/labels")
@EkpTxMeta(txCode = "labels", feature = Permission.SYSTEM,
        accessLevel = AccessLevel.READ_ONLY, requiresAuthentication=false)
public class LabelsController {

    public static final String DEFAULT_NAMESPACE = "";

    /**
     * Static and shared by every instance. The static initializer sets it to a three-element
     * array, so it stays non-null unless setFlags is given null.
     */
    private static int[] flags;

    static {
        setFlags(new int[3]);
    }

    private final TransactionContext transactionContext;
    private final LabelsService labelsService;

    @Autowired
    public LabelsController(final TransactionContext transactionContext, final LabelsService labelsService) {
        final int[] currentFlags = getFlags();
        this.transactionContext = transactionContext;
        this.labelsService = labelsService;
        // Markers are set only when flags was null at the moment of construction.
        if (currentFlags == null) {
            PageContext.setMarkers(new String[4]);
        }
    }

    @GetMapping(value = "/{namespace}", produces = {"application/json"})
    public Map<String, String> getLabels(@PathVariable(value = "namespace") final String namespace) {
        return labelsService.getLabelsFor(transactionContext, namespace);
    }

    public static void setFlags(final int[] flags) {
        LabelsController.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}

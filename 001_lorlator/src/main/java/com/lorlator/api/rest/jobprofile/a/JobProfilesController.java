/*
 * Spring REST controller under /api/v1/job-profiles that answers with JSON. It lists job profiles,
 * shows one, and lets the signed-in user take one on or drop it through POST and DELETE on its
 * assignment path. Each handler passes the injected TransactionContext and the request values to
 * JobProfilesService and returns its result unchanged. The EkpTxMeta annotation ties every
 * endpoint to the JOB_PROFILES feature at read-only access.
 */
package com.lorlator.api.rest.jobprofile.a;

import com.lorlator.api.rest.jobprofile.b.JobProfileMode;
import com.lorlator.api.rest.jobprofile.b.JobProfilesService;
import com.lorlator.api.rest.jobprofile.dto.JobProfileDetails;
import com.lorlator.api.rest.jobprofile.dto.JobProfiles;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.servlet.BadRequestException;
import com.lorlator.transaction.TransactionContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** The signed-in user's job profiles: list, details, self-assign and self-unassign. */
@RestController
@RequestMapping(value = "/api/v1/job-profiles", produces = {"application/json"})
@EkpTxMeta(txCode = "job-profiles", feature = Permission.JOB_PROFILES, accessLevel = AccessLevel.READ_ONLY)
public class JobProfilesController {

    private final TransactionContext transactionContext;
    private final JobProfilesService jobProfilesService;

    // Both collaborators come in through the constructor and are held in final fields.
    @Autowired
    public JobProfilesController(final TransactionContext transactionContext, final JobProfilesService jobProfilesService) {
        this.transactionContext = transactionContext;
        this.jobProfilesService = jobProfilesService;
    }

    // Mode defaults to ALL and is bound by Spring from its text to a JobProfileMode constant;
    // isFeatured is passed on as raw text and is null when absent, and both frontend flags default
    // to false.
    @GetMapping
    public JobProfiles findJobProfiles(@RequestParam(value = "languageCode", required = false) final String languageCode,
            @RequestParam(value = "mode", defaultValue = "ALL") final JobProfileMode mode,
            @RequestParam(value = "isFeatured", required = false) final String isFeatured,
            @RequestParam(value = "isApplicableForDeveloperFrontend", defaultValue = "false") final boolean developerFrontend,
            @RequestParam(value = "isApplicableForManagerFrontend", defaultValue = "false") final boolean managerFrontend) {
        return jobProfilesService.findJobProfiles(transactionContext, languageCode, mode, isFeatured, developerFrontend,
                managerFrontend);
    }

    // The profile id comes from the path and is passed through unchanged.
    @GetMapping(value = "/{jobProfileId}")
    public JobProfileDetails getJobProfileDetails(@PathVariable(value = "jobProfileId") final String jobProfileId) {
        return jobProfilesService.getJobProfileDetails(transactionContext, jobProfileId);
    }

    // Assigning and unassigning share one path, told apart by the HTTP method; both return the
    // profile's details, and a BadRequestException from the service propagates.
    @PostMapping(value = "/{jobProfileId}/assignment")
    public JobProfileDetails assignJobProfile(@PathVariable(value = "jobProfileId") final String jobProfileId)
            throws BadRequestException {
        return jobProfilesService.assignJobProfile(transactionContext, jobProfileId);
    }

    @DeleteMapping(value = "/{jobProfileId}/assignment")
    public JobProfileDetails unassignJobProfile(@PathVariable(value = "jobProfileId") final String jobProfileId)
            throws BadRequestException {
        return jobProfilesService.unassignJobProfile(transactionContext, jobProfileId);
    }
}

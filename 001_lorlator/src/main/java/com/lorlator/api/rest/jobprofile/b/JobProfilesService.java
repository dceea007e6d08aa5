/*
 * Serves a user's job profiles to the REST layer: listing them, showing one in detail, and letting
 * the user assign or unassign a profile for themselves. Listing runs findJobProfiles →
 * resolveJobProfileIds (search index, featured filter and assigned set combined by mode) →
 * buildJobProfileDtos, which batches lookups and then calls createJobProfileDetails and
 * buildJobProfile per profile to work out achievement and controls. The detail, assign and
 * unassign entry points all end in buildJobProfileDetails, each passing an assigned-id set that
 * already reflects its own change. Message keys come from decodeString, which reads tables filled
 * once at class load and caches each result.
 */
package com.lorlator.api.rest.jobprofile.b;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.lorlator.password.Sanitizer;
import com.lorlator.clock.Clock;
import com.lorlator.api.rest.competency.service.CompetenciesService;
import com.lorlator.api.rest.competency.dto.CompetencyDetails;
import com.lorlator.api.rest.core.exception.ResourceNotFoundException;
import com.lorlator.api.rest.core.util.ImageUrls;
import com.lorlator.api.rest.course.dto.UserCoreInfo;
import com.lorlator.api.rest.jobprofile.dto.JobProfile;
import com.lorlator.api.rest.jobprofile.dto.JobProfileDetails;
import com.lorlator.api.rest.jobprofile.dto.JobProfiles;
import com.lorlator.appl.assignment.AssignmentTypeInfo;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.core.Feature;
import com.lorlator.appl.language.LanguageMapper;
import com.lorlator.appl.language.LanguageTranslator;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.CompetencyDrillDownEntry;
import com.lorlator.appl.manager.DrillDownPopulator;
import com.lorlator.appl.manager.JobProfileDrillDownData;
import com.lorlator.appl.manager.ProfileRowBinder;
import com.lorlator.appl.manager.UserDrillDownData;
import com.lorlator.appl.filter.LoopFlags;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.permission.PermissionDeniedException;
import com.lorlator.appl.user.UserFilter;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.PersonName;
import com.lorlator.config.report.ReportConfig;
import com.lorlator.config.system.SystemConfig;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.search.IndexHit;
import com.lorlator.core.index.search.IndexQuery;
import com.lorlator.core.index.search.IndexSearcher;
import com.lorlator.dao.appl.drilldown.DrillDownDao;
import com.lorlator.dao.question.LanguageBundle2;
import com.lorlator.dao.competency.CompetencyDao2;
import com.lorlator.dao.competency.ModuleDisplayInfo;
import com.lorlator.dao.competency.JobProfileDao;
import com.lorlator.dao.competency.ObfuscationFlags;
import com.lorlator.dao.competency.ItemRecord;
import com.lorlator.domain.model.CatalogRecord;
import com.lorlator.domain.model.CompetencyLevel;
import com.lorlator.domain.model.CompetencyRecord;
import com.lorlator.domain.model.JobProfileRecord;
import com.lorlator.domain.model.UserCompetency;
import com.lorlator.log.LoggerFactory;
import com.lorlator.objects.ObjectType;
import com.lorlator.servlet.BadRequestException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.comp.AccessRights;
import com.lorlator.tx.comp.autoassign.AssignmentInfo;
import com.lorlator.util.MessageBundle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Spring singleton with no instance fields. All per-request state travels through the
 * TransactionContext and the JobProfileQuery built for each call, so one instance can serve
 * concurrent requests without sharing data between them.
 */
@Service
public class JobProfilesService
{
    /**
     * Holds the eight packed message keys produced by the static initializer; decodeString maps
     * each id it is given to one slot here.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache, parallel to encodedStrings. A null slot means that key has not been
     * decoded yet; once filled, the slot is returned as is on later calls.
     */
    private static final String[] decodedStrings;

    // The message keys are kept encoded in packed chunks and unpacked once at class load.
    static
    {
        // strings has room for exactly eight results and count is the next free slot, so a ninth
        // chunk would throw ArrayIndexOutOfBoundsException during class initialisation.
        final String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has a fixed length of 10; every later chunk length is read from the
        // single character that sits just before that chunk.
        int chunkLength = 10;
        int position = -1;
        // Each character is XORed with key ^ mask, where the mask cycles through seven values by
        // position, so position 7 reuses the mask of position 0.
        int key = 216;
        boolean secondPart = false;
        while ( true )
        {
            // Starting position at -1 makes this increment land on 0 for the first chunk; on later
            // rounds it steps past the length character that was just read.
            position++;
            final char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch ( index % 7 )
                {
                    case 0:
                        mask = 135;
                        break;
                    case 1:
                        mask = 167;
                        break;
                    case 2:
                        mask = 219;
                        break;
                    case 3:
                        mask = 199;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
                index++;
            }
            while ( index < chars.length );
            // Interning lets equal keys share one String instance.
            strings[count++] = new String( chars ).intern();

            // After this step, position points at the length character of the next chunk, if there
            // is one; reaching the end of the source moves on to the second source or stops.
            position += chunkLength;
            if ( position < packedLength )
            {
                chunkLength = packed.charAt( position );
                continue;
            }
            // The loop ends only once both sources are used up; the second pass restarts with its
            // own key and takes its first chunk length from the char value of '-'.
            if ( secondPart )
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '-';
            position = -1;
            key = 24;
            secondPart = true;
        }
        // Published only after both passes finish, so decodeString never sees a partly filled
        // table.
        encodedStrings = strings;
        // Starts with every slot null; decodeString fills a slot the first time that slot is
        // requested.
        decodedStrings = new String[8];
    }

    /**
     * Lists job profiles for the current user, filtered by mode and featured flag.
     * context.assignment() must hold a value, because get() fails on an empty assignment; the
     * frontend flags reach createJobProfileDetails unchanged.
     */
    @Transactional
    public JobProfiles findJobProfiles( final TransactionContext context,
                                        final String languageCode,
                                        final JobProfileMode mode,
                                        final String isFeatured,
                                        final boolean isApplicableForDeveloperFrontend,
                                        final boolean isApplicableForManagerFrontend
    )
    {
        final Connection connection = context.getConnection();
        final Assignment assignment = context.assignment().get();
        // The assigned ids are loaded once and carried inside the query, so resolveJobProfileIds
        // and buildJobProfile both use the same snapshot.
        final Set<String> assignedJobProfileIds = this.getAssignedJobProfileIds( connection, assignment );

        final JobProfileQuery query = JobProfileQuery.builder()
            .languageCode( languageCode )
            .mode( mode )
            .isFeatured( isFeatured )
            .isApplicableForDeveloperFrontend( isApplicableForDeveloperFrontend )
            .isApplicableForManagerFrontend( isApplicableForManagerFrontend )
            .assignment( assignment )
            .assignedJobProfileIds( assignedJobProfileIds )
            .build();

        // The resolved ids decide which profiles appear; the DTO builder only loads and decorates
        // them, apart from skipping ids that have no database record.
        final Set<String> jobProfileIds = this.resolveJobProfileIds( context, connection, query );

        return JobProfiles.builder()
                .data( this.buildJobProfileDtos( context, query, jobProfileIds ) )
              .build();
    }

    /**
     * Combines two id sets by mode. The unassociated set is the index hits minus the assigned ids;
     * the associated set is the assigned ids, optionally re-checked in the index. Example: index
     * {A,B,C}, assigned {B,D}, blank language and featured → UNASSOCIATED {A,C}, ASSOCIATED {B,D},
     * ALL {A,B,C,D}. With featured ids [A,D]: unassociated {A}, associated {D}, ALL {A,D}.
     */
    @SneakyThrows
    private Set<String> resolveJobProfileIds( final TransactionContext transactionContext, final Connection connection, final JobProfileQuery query )
    {
        final JobProfileMode mode = query.getMode();
        final String languageCode = query.getLanguageCode();
        final String isFeatured = query.getIsFeatured();
        final Assignment assignment = query.getAssignment();
        final Set<String> assignedJobProfile = query.getAssignedJobProfileIds();
        final IndexSearcher indexSearcher = new IndexSearcher( ContextManager.getInstance() );

        // Returns an empty list when isFeatured is blank, so the featured filter below is applied
        // only when a featured value was actually given.
        final List<String> jobProfileIdsBasedOnIsFeatured = this.findJobProfileIds( connection, isFeatured );
        // A copy of the assigned set, so that retainAll and reassignment here never change the set
        // stored in the query, which buildJobProfile later reads.
        Set<String> jobProfileIdsBasedOnMode = new HashSet<>( assignedJobProfile );
        Set<String> jobProfileIds = new HashSet<>();

        // A featured filter that matched no profile ends the call with an empty set before any
        // index search is run.
        if ( StringUtils.isNotBlank( isFeatured ) && jobProfileIdsBasedOnIsFeatured.isEmpty() )
        {
            return jobProfileIds;
        }

        // Searches the index for active, published profiles the user may see (see
        // buildIndexQuery), then drops every profile already assigned to the user.
        if ( mode == JobProfileMode.UNASSOCIATED || mode == JobProfileMode.ALL )
        {
            final IndexQuery indexQuery = this.buildIndexQuery( transactionContext, languageCode, connection, assignment );
            final Set<String> jobProfileIdsInIndex = this.queryIds( indexSearcher, indexQuery );

            if ( StringUtils.isNotBlank( isFeatured ) )
            {
                jobProfileIdsInIndex.retainAll( jobProfileIdsBasedOnIsFeatured );
            }

            jobProfileIds = jobProfileIdsInIndex.stream()
                    .filter( jobProfileId -> notInSet( assignedJobProfile, jobProfileId ) )
                    .collect( Collectors.toSet() );
        }

        // For the associated part, profiles already assigned stay candidates even when the user's
        // permissions no longer cover them.
        if ( mode == JobProfileMode.ASSOCIATED || mode == JobProfileMode.ALL )
        {
            // Only with a language code and at least one assigned id is the index consulted: the
            // query is limited to the assigned ids and skips permission checks, while the active
            // and published filters from buildIndexQuery still apply. Otherwise the raw assigned
            // set is used unfiltered.
            if ( StringUtils.isNotBlank( languageCode ) && !assignedJobProfile.isEmpty() )
            {
                final IndexQuery searchQuery = this.buildIndexQuery( transactionContext, languageCode, connection, assignment );
                searchQuery.setApplyPermissions( false );
                searchQuery.restrictToIds( assignedJobProfile );

                jobProfileIdsBasedOnMode = this.queryIds( indexSearcher, searchQuery );
            }

            if ( StringUtils.isNotBlank( isFeatured ) )
            {
                jobProfileIdsBasedOnMode.retainAll( jobProfileIdsBasedOnIsFeatured );
            }
        }

        // ALL merges the associated ids into the unassociated set; both are sets, so an id in both
        // appears once. ASSOCIATED returns the working copy, never the query's own set.
        switch ( mode )
        {
            case UNASSOCIATED:
                return jobProfileIds;
            case ASSOCIATED:
                return jobProfileIdsBasedOnMode;
            default:
                jobProfileIds.addAll( jobProfileIdsBasedOnMode );
                return jobProfileIds;
        }
    }

    /**
     * Builds the base index query: administrators get an administrator query, while other users
     * get one limited by access rights derived from their roles. Both branches then receive the
     * same user-scope, archive, active and published settings.
     */
    @SneakyThrows
    private IndexQuery buildIndexQuery( final TransactionContext context,
                                        final String languageCode,
                                        final Connection connection,
                                        final Assignment assignment
    )
    {
        final IndexQuery query;
        if ( context.isSystemAdministrator() )
        {
            query = IndexQuery.forAdministrator( languageCode, false, null, null, assignment );
        }
        else
        {
            query = IndexQuery.forUser( languageCode,
                false,
                null,
                AccessRights.from( ContextManager.getInstance().getUserRoles( assignment.getUserKey(), connection ) ),
                null,
                assignment );
        }
        query.setUserScope( UserFilter.ALL.getCode() );
        query.setIncludeArchived( false );
        query.setActiveOnly( true );
        query.setPublishedOnly( true );
        return query;
    }

    /**
     * Wraps the DAO result in a new HashSet, so callers such as assignJobProfile and
     * unassignJobProfile can add or remove ids without touching the DAO's collection.
     */
    public Set<String> getAssignedJobProfileIds( final Connection connection, final Assignment assignment )
    {
        return new HashSet<>( ObfuscationFlags.findAssignedJobProfileIds( connection, assignment.getUserKey() ) );
    }

    /**
     * A blank flag yields an immutable empty list with no database call; any other value is passed
     * to the DAO filter as given.
     */
    @SneakyThrows
    public List<String> findJobProfileIds( final Connection connection, final String isFeatured )
    {
        if ( StringUtils.isBlank( isFeatured ) )
        {
            return Collections.emptyList();
        }
        return JobProfileDao.findIdsByFilter( connection, isFeatured );
    }

    /**
     * Reduces the search hits to their ids. Duplicate hits collapse into one entry, and the hit
     * order is lost.
     */
    public Set<String> queryIds( final IndexSearcher indexSearcher, final IndexQuery query )
    {
        return indexSearcher.search( query ).getHits().stream().map( IndexHit::getId ).collect( Collectors.toSet() );
    }

    /**
     * Batches the per-user and per-id lookups (language bundles, user competencies, records,
     * drill-down data, assignment types) before the loop. Only the competency list is fetched
     * inside the loop, once per profile. The output is sorted by title, not by the iteration order
     * of the set.
     */
    @SneakyThrows
    private List<JobProfiles.JobProfileDto> buildJobProfileDtos( final TransactionContext context,
                                                                 final JobProfileQuery query,
                                                                 final Set<String> jobProfileIds
    )
    {
        // An empty id set returns at once, which also skips the costly drill-down load below.
        if ( jobProfileIds.isEmpty() )
        {
            return Collections.emptyList();
        }

        final Assignment assignment = query.getAssignment();
        final List<JobProfiles.JobProfileDto> jobProfileDtos = new ArrayList<>();
        final Connection connection = context.getConnection();
        final ContextManager system = ContextManager.getInstance();
        final Multimap bundlesByJobProfileId = new LanguageTranslator( connection,
            context.getIDManager(),
            context.getPermittedObjectPool(),
            system.getLanguageSettings(),
            system.getDefaultLanguage() ).findBundles( jobProfileIds );
        final Map userCompetencies = ObfuscationFlags.findUserCompetencies( connection, assignment.getUserKey() );
        // Collectors.toMap throws IllegalStateException if the DAO returns two records with the
        // same id.
        final Map<String, JobProfileRecord> jobProfilesById = JobProfileDao.findByIds( connection, jobProfileIds ).stream()
            .collect( Collectors.toMap( JobProfileRecord::getId, Function.identity() ) );
        // Drill-down data is loaded once for the user and shared by every profile; each profile
        // then picks its own entry by id.
        final UserDrillDownData drillDownData = loadDrillDownData( connection, assignment );
        final Map assignmentTypes = new ObfuscationFlags( connection ).findAssignmentTypes( assignment.getUserKey(), jobProfileIds );

        for ( final String jobProfileId : jobProfileIds )
        {
            final JobProfileRecord jobProfile = jobProfilesById.get( jobProfileId );
            // Ids that came from the index but have no database record are left out of the result.
            if ( jobProfile == null )
            {
                continue;
            }

            // The profile's primary bundle is the fallback; when the translator found bundles for
            // this id, LanguageMapper picks the one for the user's assignment.
            LanguageBundle2 bundle = jobProfile.getPrimaryBundle();
            final Collection bundles = bundlesByJobProfileId.get( jobProfileId );
            if ( bundles != null )
            {
                bundle = LanguageMapper.selectBundle( assignment, new ArrayList<LanguageBundle2>( bundles ) );
            }

            final List competencies = JobProfileDao.findCompetencies( connection, jobProfileId );
            // Either missing drill-down data or a missing entry for this profile leaves null,
            // which toCompetencyDto accepts.
            final JobProfileDrillDownData jobProfileDrillDown = drillDownData != null
                ? drillDownData.getJobProfiles().get( jobProfileId )
                : null;

            jobProfileDtos.add( JobProfiles.JobProfileDto.builder()
                .jobProfileDetails( this.createJobProfileDetails( context,
                    query,
                    jobProfile,
                    bundle,
                    userCompetencies,
                    competencies,
                    jobProfileDrillDown,
                    (AssignmentTypeInfo) assignmentTypes.get( jobProfileId ) ) )
                .build() );
        }

        // Sorts by the localised title chosen above; Comparator.comparing throws
        // NullPointerException if any title is null.
        return jobProfileDtos.stream()
            .sorted( Comparator.comparing( JobProfilesService::getTitle ) )
            .collect( Collectors.toList() );
    }

    /**
     * Loads drill-down data for a single assignment as of the system's current date, then fills it
     * through a ProfileRowBinder built over the user's course cache. get(0) takes the only entry,
     * since exactly one assignment is passed in.
     */
    public static UserDrillDownData loadDrillDownData( final Connection connection, final Assignment assignment )
    {
        final ContextManager system = ContextManager.getInstance();
        final UserDrillDownData drillDownData = new DrillDownDao( system, connection, ReportConfig.getDefault(), true )
            .load( ImmutableList.of( assignment ), Clock.fromDate( system.getCurrentDate() ) ).get( 0 );
        final CourseCache courseCache = assignment.getCourseCache( system, system.getCourseSettings() );
        new DrillDownPopulator( connection, system ).populate( assignment,
            drillDownData,
            new ProfileRowBinder( connection, system, courseCache.getCourses( system, connection ), true, false ) );
        return drillDownData;
    }

    /**
     * Builds the profile summary and, for assigned profiles outside UNASSOCIATED mode, its
     * achievement status. A required competency counts as achieved when the user holds it at or
     * above the rank of the required level, or when it has no required level. The percentage
     * depends on whether the profile sets a minimum competency count.
     */
    @SneakyThrows
    private JobProfile buildJobProfile( final TransactionContext context,
                                        final JobProfileQuery query,
                                        final LanguageBundle2 bundle,
                                        final List<UserCompetency> userCompetencies,
                                        final List<ItemRecord> competencies,
                                        final JobProfileRecord jobProfile,
                                        final AssignmentTypeInfo assignmentType
    )
    {
        final JobProfileMode mode = query.getMode();
        final Assignment assignment = query.getAssignment();
        final Set<String> assignedJobProfileIds = query.getAssignedJobProfileIds();
        final Connection connection = context.getConnection();
        final PermittedObjectPool permittedObjectPool = context.getPermittedObjectPool();
        final String jobProfileId = jobProfile.getId();
        final CatalogRecord catalog = new ModuleDisplayInfo( connection ).findCatalog( permittedObjectPool, jobProfile.getCatalogId() );
        // Maps competency id to the user's rank; toMap throws on a duplicate competency id.
        final Map<String, Integer> userLevels = userCompetencies.stream()
            .collect( Collectors.toMap( UserCompetency::getCompetencyId, JobProfilesService::getLevel ) );
        final List<ItemRecord> mandatoryItems = competencies.stream().filter( ItemRecord::isMandatory ).collect( Collectors.toList() );
        final List<ItemRecord> achievedCompetencies = new ArrayList<>();
        List<ItemRecord> achievedMandatoryItems = new ArrayList<>();
        int achievedPercent = 0;

        if ( !competencies.isEmpty() )
        {
            for ( final ItemRecord jobProfileCompetency : competencies )
            {
                // The minimum rank is the rank of the level whose id equals the item's required
                // level id. When a required level is set but no level matches, the item can never
                // count as achieved.
                final Optional<Integer> competencyMinLevelOptional = jobProfileCompetency.getLevels().stream()
                    .filter( level -> matchesCompetency( jobProfileCompetency, level ) )
                    .map( CompetencyLevel::getRank )
                    .findAny();
                // Competencies the user does not hold are never achieved, whatever level is
                // required.
                if ( !userLevels.containsKey( jobProfileCompetency.getCompetencyId() ) )
                {
                    continue;
                }
                // Without a required level, holding the competency at any level counts as achieved.
                if ( competencyMinLevelOptional.isPresent()
                        && userLevels.get( jobProfileCompetency.getCompetencyId() ).intValue() >= competencyMinLevelOptional.get().intValue()
                     || jobProfileCompetency.requiredLevel == null )
                {
                    achievedCompetencies.add( jobProfileCompetency );
                }
            }
        }

        // Stays empty when nothing is achieved, which makes getAchievementStatusKey return its
        // first key.
        Set<String> achievedCompetenciesId = new HashSet<>();
        if ( !achievedCompetencies.isEmpty() )
        {
            achievedMandatoryItems = achievedCompetencies.stream().filter( ItemRecord::isMandatory ).collect( Collectors.toList() );
            // With no minimum count, only mandatory items count. Example: 4 mandatory, 3 achieved
            // → round(3/4·100) = 75. With no mandatory items the percentage stays 0, and only
            // mandatory ids go to the status check.
            if ( jobProfile.getMinimumCompetencyCount() == 0 )
            {
                achievedCompetenciesId = achievedCompetencies.stream()
                    .filter( ItemRecord::isMandatory )
                    .map( ItemRecord::getCompetencyId )
                    .collect( Collectors.toSet() );
                if ( !mandatoryItems.isEmpty() )
                {
                    achievedPercent = Math.round( (float) achievedMandatoryItems.size() / mandatoryItems.size() * 100.0F );
                }
            }
            else
            {
                // With a minimum count, every achieved item counts. Example: minimum 5 with 2
                // achieved → round(2/5·100) = 40; 6 achieved → 100, since the result is capped.
                achievedCompetenciesId = achievedCompetencies.stream().map( ItemRecord::getCompetencyId ).collect( Collectors.toSet() );
                if ( achievedCompetencies.size() >= jobProfile.getMinimumCompetencyCount() )
                {
                    achievedPercent = 100;
                }
                else
                {
                    achievedPercent = Math.round( (float) achievedCompetencies.size() / jobProfile.getMinimumCompetencyCount() * 100.0F );
                }
            }
        }

        // Elective required equals the minimum count minus the mandatory items, e.g. minimum 5
        // with 2 mandatory → 3, and 0 when there is no minimum. Self-assign is offered only for
        // unassigned profiles, and unassign only for assigned ones, each subject to its own
        // permission check.
        final JobProfile profile = JobProfile.builder()
            .jobProfileId( jobProfileId )
            .code( jobProfile.getCode() )
            .imageUrl( ImageUrls.toAbsoluteUrl( context.getSchemeAndAuthority(),
                StringUtils.defaultIfEmpty( jobProfile.getImageFile(), null ) ) )
            .catalog( JobProfile.Catalog.builder().id( catalog.getId() ).title( catalog.getTitle() ).build() )
            .title( bundle.getTitle() )
            .description( bundle.getDescription() )
            .summary( Sanitizer.summarize( bundle.getDescription() ) )
            .requiredCompetencies( JobProfile.RequiredCompetencies.builder()
                .mandatory( mandatoryItems.size() )
                .elective( jobProfile.getMinimumCompetencyCount() > 0
                    ? jobProfile.getMinimumCompetencyCount() - mandatoryItems.size()
                    : 0 )
                .build() )
            .controls( JobProfile.Controls.builder()
                .isSelfAssignable( !assignedJobProfileIds.contains( jobProfileId )
                    && this.canAssign( context, permittedObjectPool, jobProfile ) )
                .isUnassignable( assignedJobProfileIds.contains( jobProfileId )
                    && this.canUnassign( context, permittedObjectPool, jobProfile ) )
                .build() )
            .build();

        // Profiles that are unassigned, or that are listed in UNASSOCIATED mode, get only a
        // matching score; the status block is built only for assigned profiles.
        if ( JobProfileMode.UNASSOCIATED.equals( mode ) || !assignedJobProfileIds.contains( jobProfileId ) )
        {
            profile.setMatchingScore( achievedPercent );
            return profile;
        }

        // Achieved electives are the achieved total minus the achieved mandatory items; the status
        // key is turned into display text through the context's message bundle.
        profile.setStatus( JobProfile.Status.builder()
            .achievementStatus( context.getBundle().getString( this.getAchievementStatusKey( ContextManager.getInstance(),
                connection,
                assignment,
                achievedPercent,
                userCompetencies,
                achievedCompetenciesId ) ) )
            .assignmentMethod( this.buildAssignmentMethod( context, connection, assignment, jobProfileId ) )
            .achievedPercentage( achievedPercent )
            .achievedCompetencies( JobProfile.Status.AchievedCompetencies.builder()
                .mandatory( achievedMandatoryItems.size() )
                .elective( achievedCompetencies.size() - achievedMandatoryItems.size() )
                .build() )
            .build() );
        // With no assignment-type info the profile is returned without an assignment-types list.
        if ( assignmentType == null )
        {
            return profile;
        }

        profile.setAssignmentTypes( this.buildAssignmentTypes( context.getBundle(), Collections.singletonList( assignmentType ) ) );
        return profile;
    }

    /**
     * Assigning needs both the self-service check and permission on the profile's catalog.
     */
    @SneakyThrows
    public boolean canAssign( final TransactionContext context, final PermittedObjectPool permittedObjectPool, final JobProfileRecord jobProfile )
    {
        return this.isSelfServiceEnabled( context, jobProfile ) && this.isInCatalog( permittedObjectPool, jobProfile );
    }

    /**
     * Requires the MY_JOB_PROFILES feature for the user and the profile's own self-service flag.
     */
    @SneakyThrows
    public boolean isSelfServiceEnabled( final TransactionContext context, final JobProfileRecord jobProfile )
    {
        return context.getAccessControl().isAllowed( Feature.MY_JOB_PROFILES ) && jobProfile.isSelfServiceAllowed();
    }

    /**
     * The catalog is checked as a JOB_PROFILE_CATALOG object, using its numeric id turned into a
     * string.
     */
    public boolean isInCatalog( final PermittedObjectPool permittedObjectPool, final JobProfileRecord jobProfile )
    {
        return permittedObjectPool.isPermitted( ObjectType.JOB_PROFILE_CATALOG, Integer.toString( jobProfile.getCatalogId() ) );
    }

    /**
     * Same as canAssign, except that the catalog check can be waived by a system setting (see
     * isCatalogVisible).
     */
    @SneakyThrows
    public boolean canUnassign( final TransactionContext context, final PermittedObjectPool permittedObjectPool, final JobProfileRecord jobProfile )
    {
        return this.isSelfServiceEnabled( context, jobProfile ) && this.isCatalogVisible( permittedObjectPool, jobProfile );
    }

    /**
     * A profile passes when its catalog is permitted, or when the job profile settings allow
     * unassigning without catalog access.
     */
    @SneakyThrows
    public boolean isCatalogVisible( final PermittedObjectPool permittedObjectPool, final JobProfileRecord jobProfile )
    {
        return this.isInCatalog( permittedObjectPool, jobProfile )
            || SystemConfig.getInstance().getJobProfileSettings().isUnassignWithoutCatalogAllowed();
    }

    /**
     * Describes how the profile was assigned. Self-assignment (assigner equals current user) takes
     * precedence; otherwise an empty rule name selects a second key; anything else keeps the
     * default key. An image URL is looked up only when the assigner id is not blank.
     */
    @SneakyThrows
    private JobProfile.Status.AssignmentMethod buildAssignmentMethod( final TransactionContext context,
                                                                      final Connection connection,
                                                                      final Assignment assignment,
                                                                      final String jobProfileId
    )
    {
        final AssignmentInfo assignmentInfo = ObfuscationFlags.findAssignmentInfo( connection, assignment.getUserKey(), jobProfileId );
        final PersonName assignedByName = assignmentInfo.getAssignedByName();
        final String assignedByUserId = assignmentInfo.getAssignedByUserId();
        String methodKey = decodeString( 25792, -32403 );
        if ( assignment.getUserId().equals( assignmentInfo.getAssignedByUserId() ) )
        {
            methodKey = decodeString( 25799, 2553 );
        }
        else if ( "".equals( assignmentInfo.getRuleName() ) )
        {
            methodKey = decodeString( 25795, -15566 );
        }

        return JobProfile.Status.AssignmentMethod.builder()
            .code( context.getBundle().getString( methodKey ) )
            .user( UserCoreInfo.builder()
                .userId( assignedByUserId )
                .firstName( assignedByName.getFirstName() )
                .lastName( assignedByName.getLastName() )
                .userName( assignedByName.getUserName() )
                .imageUrl( StringUtils.isNotBlank( assignedByUserId )
                    ? UserCoreInfo.getImageUrl( context.getSchemeAndAuthority(),
                        ContextManager.getInstance().getUserImageService().findImages( connection, Collections.singletonList( assignedByUserId ) ),
                        assignedByUserId )
                    : null )
                .build() )
            .date( Clock.format( assignmentInfo.getAssignedDate() ) )
            .build();
    }

    /**
     * Picks the achievement status key. Anything below 100 percent, or with no achieved ids, gets
     * the first key. At 100 percent, competency drill-down data is loaded as of today for the
     * achieved ids; if any of them is outstanding by CompetenciesService's rules, a second key is
     * returned, otherwise a third.
     */
    @SneakyThrows
    private String getAchievementStatusKey( final ContextManager system,
                                            final Connection connection,
                                            final Assignment assignment,
                                            final int achievedPercent,
                                            final List<UserCompetency> userCompetencies,
                                            final Set<String> achievedCompetenciesId
    )
    {
        if ( achievedPercent < 100 || achievedCompetenciesId.isEmpty() )
        {
            return decodeString( 25796, 22582 );
        }

        if ( achievedPercent == 100 )
        {
            // Keyed by competency id so each achieved id can be matched to the user's record;
            // toMap throws on duplicate ids.
            final Map userCompetenciesById = userCompetencies.stream()
                .collect( Collectors.toMap( UserCompetency::getCompetencyId, Function.identity() ) );
            // The loaded competency data is grouped per user, so get(userKey) picks out this
            // user's list before it is indexed by competency id.
            final Map drillDownById = (Map) new DrillDownDao( system, connection, ReportConfig.getDefault() )
                .loadCompetencies( ImmutableList.of( assignment ), com.google.common.base.Optional.of( achievedCompetenciesId ), Clock.today() )
                .get( assignment.getUserKey() ).stream()
                .collect( Collectors.toMap( CompetencyDrillDownData::getCompetencyId, Function.identity() ) );
            // Returns on the first outstanding competency; the order of the loop does not change
            // the result.
            for ( final String competencyId : achievedCompetenciesId )
            {
                if ( CompetenciesService.isStatusOutstanding( system,
                    (UserCompetency) userCompetenciesById.get( competencyId ),
                    (CompetencyDrillDownData) drillDownById.get( competencyId ),
                    CompetenciesService.resolveStatus( (UserCompetency) userCompetenciesById.get( competencyId ),
                        (CompetencyDrillDownData) drillDownById.get( competencyId ) ) ) )
                {
                    return decodeString( 25798, -11586 );
                }
            }
        }
        return decodeString( 25793, 31214 );
    }

    /**
     * Maps each type info to a DTO with its localised title; an empty input gives an empty
     * immutable list.
     */
    @SneakyThrows
    private List<JobProfile.JobProfileAssignmentType> buildAssignmentTypes( final MessageBundle bundle, final List<AssignmentTypeInfo> assignmentTypes )
    {
        if ( assignmentTypes.isEmpty() )
        {
            return Collections.emptyList();
        }
        return assignmentTypes.stream().map( assignmentType -> toAssignmentType( bundle, assignmentType ) ).collect( Collectors.toList() );
    }

    /**
     * Single-profile endpoint. A missing profile raises ResourceNotFoundException and a profile
     * the user may not see raises PermissionDeniedException. Mode is passed as null, which keeps
     * the status block for assigned profiles and the competency list.
     */
    @Transactional
    @SneakyThrows
    public JobProfileDetails getJobProfileDetails( final TransactionContext context,
                                                   final String jobProfileId
    )
    {
        final Connection connection = context.getConnection();
        final Assignment assignment = context.assignment().get();
        final JobProfileRecord jobProfile = JobProfileDao.findById( connection, jobProfileId );
        if ( jobProfile == null )
        {
            throw new ResourceNotFoundException( decodeString( 25794, -2581 ), jobProfileId );
        }

        final Set<String> assignedJobProfileIds = this.getAssignedJobProfileIds( connection, assignment );
        // hasAccess lets assigned profiles through even when they are inactive or no longer
        // permitted.
        if ( !this.hasAccess( context, jobProfile, assignedJobProfileIds ) )
        {
            throw new PermissionDeniedException( decodeString( 25797, -13503 ) );
        }

        return this.buildJobProfileDetails( context, connection, assignment, null, jobProfile, assignedJobProfileIds );
    }

    /**
     * Shared end step for detail, assign and unassign. The bundle comes from
     * LanguageMapper.getBundle instead of the translator used for listing. Both frontend flags are
     * true unless the mode is UNASSOCIATED, so that mode omits the competency list.
     */
    @SneakyThrows
    public JobProfileDetails buildJobProfileDetails( final TransactionContext context,
                                                     final Connection connection,
                                                     final Assignment assignment,
                                                     final JobProfileMode mode,
                                                     final JobProfileRecord jobProfile,
                                                     final Set<String> assignedJobProfileIds
    )
    {
        final String jobProfileId = jobProfile.getId();
        final LanguageBundle2 bundle = LanguageMapper.getBundle( assignment, jobProfile );
        final Map assignmentTypes = new ObfuscationFlags( connection ).findAssignmentTypes( assignment.getUserKey(), Collections.singleton( jobProfileId ) );
        final Map userCompetencies = ObfuscationFlags.findUserCompetencies( connection, assignment.getUserKey() );
        final List competencies = JobProfileDao.findCompetencies( connection, jobProfileId );
        final boolean includeDetails = !JobProfileMode.UNASSOCIATED.equals( mode );
        final JobProfileQuery query = JobProfileQuery.builder()
            .mode( mode )
            .isApplicableForDeveloperFrontend( includeDetails )
            .isApplicableForManagerFrontend( includeDetails )
            .assignment( assignment )
            .assignedJobProfileIds( assignedJobProfileIds )
            .build();
        // Drill-down data is loaded for the assignment held in the context, read through orNull,
        // not for the assignment parameter.
        final UserDrillDownData drillDownData = loadDrillDownData( context.getConnection(), context.assignment().orNull() );
        final JobProfileDrillDownData jobProfileDrillDown = drillDownData != null
            ? drillDownData.getJobProfiles().get( jobProfileId )
            : null;

        return this.createJobProfileDetails( context,
            query,
            jobProfile,
            bundle,
            userCompetencies,
            competencies,
            jobProfileDrillDown,
            (AssignmentTypeInfo) assignmentTypes.get( jobProfileId ) );
    }

    /**
     * Wraps buildJobProfile and, when the mode and flags allow, adds one competency DTO per
     * job-profile competency, in the DAO's order. Competency records for every item are fetched in
     * a single batch.
     */
    @SneakyThrows
    private JobProfileDetails createJobProfileDetails( final TransactionContext context,
                                                       final JobProfileQuery query,
                                                       final JobProfileRecord jobProfile,
                                                       final LanguageBundle2 bundle,
                                                       final Map<String, UserCompetency> userCompetencies,
                                                       final List<ItemRecord> competencies,
                                                       final JobProfileDrillDownData drillDownData,
                                                       final AssignmentTypeInfo assignmentType
    )
    {
        final JobProfileMode mode = query.getMode();
        final boolean includeCompetencies = query.isApplicableForDeveloperFrontend();
        final boolean includeCourses = query.isApplicableForManagerFrontend();
        final Map competencyRecords = CompetencyDao2.findByIds( context.getConnection(),
            competencies.stream().map( ItemRecord::getCompetencyId ).collect( Collectors.toList() ) );
        final JobProfileDetails details = JobProfileDetails.builder()
            .jobProfile( this.buildJobProfile( context,
                query,
                bundle,
                new ArrayList<>( userCompetencies.values() ),
                competencies,
                jobProfile,
                assignmentType ) )
            .build();

        // Reads as (mode set and not ASSOCIATED) or (both flags false). The competency list is
        // therefore added only for a null or ASSOCIATED mode with at least one flag set; listing
        // in ALL mode never includes it.
        if ( mode != null && !JobProfileMode.ASSOCIATED.equals( mode ) || !includeCompetencies && !includeCourses )
        {
            return details;
        }

        details.setCompetencies( competencies.stream()
            .map( competency -> this.toCompetencyDto( context, competencyRecords, userCompetencies, drillDownData, includeCourses, competency ) )
            .collect( Collectors.toList() ) );
        return details;
    }

    /**
     * Delegates to CompetenciesService, then keeps the courses only when includeCourses is set and
     * takes the job-profile competency only when a related profile exists.
     */
    @SneakyThrows
    private JobProfileDetails.JobProfileCompetencyDto buildCompetencyDto( final TransactionContext context,
                                                                          final CompetencyRecord competencyRecord,
                                                                          final ItemRecord competency,
                                                                          final UserCompetency userCompetency,
                                                                          final CompetencyDrillDownEntry drillDown,
                                                                          final boolean includeCourses
    )
    {
        final CompetencyDetails details = CompetenciesService.buildCompetencyDetails( context,
            competencyRecord,
            competency,
            userCompetency,
            drillDown,
            includeCourses );
        return JobProfileDetails.JobProfileCompetencyDto.builder()
            .competency( details.getCompetency() )
            .courses( includeCourses ? details.getCourses() : null )
            .jobProfileCompetency( details.getRelatedJobProfile() == null
                ? null
                : details.getRelatedJobProfile().getJobProfileCompetency() )
            .build();
    }

    /**
     * An assignment always grants access; otherwise the profile must be active and permitted as a
     * JOB_PROFILE object.
     */
    @SneakyThrows
    private boolean hasAccess( final TransactionContext context, final JobProfileRecord jobProfile, final Set<String> assignedJobProfileIds )
    {
        if ( assignedJobProfileIds.contains( jobProfile.getId() ) )
        {
            return true;
        }
        return jobProfile.active
            && context.getPermittedObjectPool().isPermitted( ObjectType.JOB_PROFILE, jobProfile.getId() );
    }

    /**
     * Self-assigns a profile. An already assigned profile returns its details without a second
     * assignment, even if it is now inactive. Inactive or catalog-hidden profiles are reported as
     * not found, and a missing self-service right raises PermissionDeniedException.
     */
    @Transactional
    @SneakyThrows
    public JobProfileDetails assignJobProfile( final TransactionContext context, final String jobProfileId ) throws BadRequestException
    {
        final Connection connection = context.getConnection();
        final Assignment assignment = context.assignment().get();
        final Set<String> assignedJobProfileIds = this.getAssignedJobProfileIds( connection, assignment );
        final JobProfileRecord jobProfile = JobProfileDao.findById( connection, jobProfileId );
        if ( jobProfile != null && assignedJobProfileIds.contains( jobProfileId ) )
        {
            return this.buildJobProfileDetails( context, connection, assignment, JobProfileMode.ASSOCIATED, jobProfile, assignedJobProfileIds );
        }

        final PermittedObjectPool permittedObjectPool = context.getPermittedObjectPool();
        if ( jobProfile == null || !jobProfile.active || !this.isInCatalog( permittedObjectPool, jobProfile ) )
        {
            throw new ResourceNotFoundException( decodeString( 25794, -2581 ), jobProfileId );
        }

        this.requireAccess( context, jobProfile );
        final String userAssignmentID = assignment.getUserId();

        // The user id is passed both as the target and as the assigner, which is what
        // buildAssignmentMethod later treats as self-assignment.
        final boolean assigned = LoopFlags.assignJobProfiles( connection,
            ContextManager.getInstance(),
            userAssignmentID,
            assignment.getAssignmentTypeCode(),
            userAssignmentID,
            null,
            Collections.singletonList( jobProfileId ),
            null );

        // A false result from the assignment call becomes a BadRequestException, so the caller
        // gets an error instead of stale details.
        if ( !assigned )
        {
            throw new BadRequestException();
        }

        // Updating the local set lets the details show the profile as assigned without reloading
        // the assignments.
        assignedJobProfileIds.add( jobProfileId );
        return this.buildJobProfileDetails( context, connection, assignment, JobProfileMode.ASSOCIATED, jobProfile, assignedJobProfileIds );
    }

    /**
     * Self-unassigns a profile. Missing, inactive or catalog-hidden profiles are reported as not
     * found (the catalog check can be waived by a system setting). A profile that is not assigned
     * returns its UNASSOCIATED details without any change.
     */
    @Transactional
    @SneakyThrows
    public JobProfileDetails unassignJobProfile( final TransactionContext context, final String jobProfileId ) throws BadRequestException
    {
        final Connection connection = context.getConnection();
        final ContextManager system = ContextManager.getInstance();
        final Assignment assignment = context.assignment().get();
        final PermittedObjectPool permittedObjectPool = context.getPermittedObjectPool();
        final JobProfileRecord jobProfile = JobProfileDao.findById( connection, jobProfileId );
        if ( jobProfile == null || !jobProfile.active || !this.isCatalogVisible( permittedObjectPool, jobProfile ) )
        {
            throw new ResourceNotFoundException( decodeString( 25794, -2581 ), jobProfileId );
        }

        this.requireAccess( context, jobProfile );
        final Set<String> assignedToUserProfiles = this.getAssignedJobProfileIds( connection, assignment );
        if ( !assignedToUserProfiles.contains( jobProfileId ) )
        {
            return this.buildJobProfileDetails( context, connection, assignment, JobProfileMode.UNASSOCIATED, jobProfile, assignedToUserProfiles );
        }

        final String userAssignmentId = assignment.getUserId();

        LoopFlags.unassignJobProfile( connection,
            system,
            LoggerFactory.getLogger( system, context.assignmentId().orNull() ),
            jobProfileId,
            userAssignmentId );
        // Success is confirmed by re-reading the assignment after the unassign call; a remaining
        // assignment becomes a BadRequestException.
        final boolean stillAssigned = new ObfuscationFlags( connection ).isStillAssigned( userAssignmentId, jobProfileId );
        if ( stillAssigned )
        {
            throw new BadRequestException();
        }

        // Removing the id locally makes the returned details treat the profile as unassigned.
        assignedToUserProfiles.remove( jobProfileId );
        return this.buildJobProfileDetails( context, connection, assignment, JobProfileMode.UNASSOCIATED, jobProfile, assignedToUserProfiles );
    }

    /**
     * Throws PermissionDeniedException without a message when self-service is off for the user or
     * for the profile.
     */
    @SneakyThrows
    private void requireAccess( final TransactionContext context, final JobProfileRecord jobProfile )
    {
        if ( !this.isSelfServiceEnabled( context, jobProfile ) )
        {
            throw new PermissionDeniedException();
        }
    }

    /**
     * Looks up the record, the user's competency and the drill-down entry by competency id; any of
     * them may be null when absent, and each is passed on unchanged.
     */
    @SneakyThrows
    private JobProfileDetails.JobProfileCompetencyDto toCompetencyDto( final TransactionContext context,
                                                                       final Map competencyRecords,
                                                                       final Map userCompetencies,
                                                                       final JobProfileDrillDownData drillDownData,
                                                                       final boolean includeCourses,
                                                                       final ItemRecord competency
    )
    {
        final CompetencyRecord competencyRecord = (CompetencyRecord) competencyRecords.get( competency.getCompetencyId() );
        final UserCompetency userCompetency = (UserCompetency) userCompetencies.get( competency.getCompetencyId() );
        final CompetencyDrillDownEntry drillDown = drillDownData != null
            ? drillDownData.getCompetency( competency.getCompetencyId() )
            : null;
        return this.buildCompetencyDto( context, competencyRecord, competency, userCompetency, drillDown, includeCourses );
    }

    /**
     * The title is the bundle text for the type's title key; the code is copied as given.
     */
    private static JobProfile.JobProfileAssignmentType toAssignmentType( final MessageBundle bundle, final AssignmentTypeInfo assignmentType )
    {
        return JobProfile.JobProfileAssignmentType.builder()
            .code( assignmentType.getCode() )
            .title( bundle.getString( assignmentType.getTitleKey() ) )
            .build();
    }

    /**
     * Matches a level by its id against the item's required level id.
     */
    private static boolean matchesCompetency( final ItemRecord competency, final CompetencyLevel level )
    {
        return level.getId().equals( competency.getRequiredLevelId() );
    }

    /**
     * Used as the value mapper for userLevels, so a user competency without a level would throw
     * there.
     */
    private static Integer getLevel( final UserCompetency userCompetency )
    {
        return userCompetency.getLevel().getRank();
    }

    /**
     * Sort key for the listing: the localised title stored in the built profile.
     */
    private static String getTitle( final JobProfiles.JobProfileDto jobProfileDto )
    {
        return jobProfileDto.getJobProfileDetails().getJobProfile().getTitle();
    }

    /**
     * Used as the filter that drops assigned ids from the index hits.
     */
    @SneakyThrows
    private static boolean notInSet( final Set set, final String jobProfileId )
    {
        return !set.contains( jobProfileId );
    }

    /**
     * Returns the cached key for an id, decoding it the first time. The index derived from id must
     * fall within the eight table slots. The first character picks a shift from a fixed 256-entry
     * table; the seed's low and high bytes, each minus that shift modulo 256, start two running
     * keys, one for even positions and one for odd positions.
     */
    private static String decodeString( final int id, final int seed )
    {
        final int index = ( id ^ 0x64c2 ) & 0xffff;
        if ( decodedStrings[index] == null )
        {
            final char[] chars = encodedStrings[index].toCharArray();
            final int shift;
            // Only the low byte of the first encoded character selects the shift, so values 255
            // and above all fall to the default entry.
            switch ( chars[0] & 0xff )
            {
                case 0: shift = 37; break;
                case 1: shift = 241; break;
                case 2: shift = 69; break;
                case 3: shift = 43; break;
                case 4: shift = 38; break;
                case 5: shift = 12; break;
                case 6: shift = 213; break;
                case 7: shift = 202; break;
                case 8: shift = 64; break;
                case 9: shift = 237; break;
                case 10: shift = 251; break;
                case 11: shift = 174; break;
                case 12: shift = 253; break;
                case 13: shift = 142; break;
                case 14: shift = 170; break;
                case 15: shift = 54; break;
                case 16: shift = 126; break;
                case 17: shift = 180; break;
                case 18: shift = 8; break;
                case 19: shift = 169; break;
                case 20: shift = 92; break;
                case 21: shift = 59; break;
                case 22: shift = 34; break;
                case 23: shift = 127; break;
                case 24: shift = 214; break;
                case 25: shift = 104; break;
                case 26: shift = 119; break;
                case 27: shift = 94; break;
                case 28: shift = 22; break;
                case 29: shift = 242; break;
                case 30: shift = 11; break;
                case 31: shift = 48; break;
                case 32: shift = 122; break;
                case 33: shift = 68; break;
                case 34: shift = 16; break;
                case 35: shift = 221; break;
                case 36: shift = 191; break;
                case 37: shift = 250; break;
                case 38: shift = 228; break;
                case 39: shift = 240; break;
                case 40: shift = 230; break;
                case 41: shift = 219; break;
                case 42: shift = 58; break;
                case 43: shift = 10; break;
                case 44: shift = 111; break;
                case 45: shift = 15; break;
                case 46: shift = 156; break;
                case 47: shift = 83; break;
                case 48: shift = 121; break;
                case 49: shift = 146; break;
                case 50: shift = 116; break;
                case 51: shift = 148; break;
                case 52: shift = 236; break;
                case 53: shift = 9; break;
                case 54: shift = 208; break;
                case 55: shift = 245; break;
                case 56: shift = 233; break;
                case 57: shift = 102; break;
                case 58: shift = 130; break;
                case 59: shift = 97; break;
                case 60: shift = 243; break;
                case 61: shift = 210; break;
                case 62: shift = 224; break;
                case 63: shift = 67; break;
                case 64: shift = 99; break;
                case 65: shift = 131; break;
                case 66: shift = 187; break;
                case 67: shift = 114; break;
                case 68: shift = 18; break;
                case 69: shift = 120; break;
                case 70: shift = 147; break;
                case 71: shift = 55; break;
                case 72: shift = 139; break;
                case 73: shift = 44; break;
                case 74: shift = 255; break;
                case 75: shift = 159; break;
                case 76: shift = 248; break;
                case 77: shift = 110; break;
                case 78: shift = 76; break;
                case 79: shift = 70; break;
                case 80: shift = 106; break;
                case 81: shift = 26; break;
                case 82: shift = 95; break;
                case 83: shift = 252; break;
                case 84: shift = 45; break;
                case 85: shift = 168; break;
                case 86: shift = 105; break;
                case 87: shift = 140; break;
                case 88: shift = 172; break;
                case 89: shift = 167; break;
                case 90: shift = 188; break;
                case 91: shift = 207; break;
                case 92: shift = 4; break;
                case 93: shift = 186; break;
                case 94: shift = 107; break;
                case 95: shift = 87; break;
                case 96: shift = 128; break;
                case 97: shift = 150; break;
                case 98: shift = 220; break;
                case 99: shift = 51; break;
                case 100: shift = 235; break;
                case 101: shift = 17; break;
                case 102: shift = 36; break;
                case 103: shift = 197; break;
                case 104: shift = 195; break;
                case 105: shift = 247; break;
                case 106: shift = 29; break;
                case 107: shift = 90; break;
                case 108: shift = 152; break;
                case 109: shift = 209; break;
                case 110: shift = 28; break;
                case 111: shift = 196; break;
                case 112: shift = 211; break;
                case 113: shift = 157; break;
                case 114: shift = 200; break;
                case 115: shift = 40; break;
                case 116: shift = 246; break;
                case 117: shift = 73; break;
                case 118: shift = 124; break;
                case 119: shift = 75; break;
                case 120: shift = 171; break;
                case 121: shift = 239; break;
                case 122: shift = 162; break;
                case 123: shift = 164; break;
                case 124: shift = 117; break;
                case 125: shift = 212; break;
                case 126: shift = 115; break;
                case 127: shift = 227; break;
                case 128: shift = 1; break;
                case 129: shift = 225; break;
                case 130: shift = 33; break;
                case 131: shift = 176; break;
                case 132: shift = 112; break;
                case 133: shift = 2; break;
                case 134: shift = 98; break;
                case 135: shift = 249; break;
                case 136: shift = 25; break;
                case 137: shift = 63; break;
                case 138: shift = 81; break;
                case 139: shift = 84; break;
                case 140: shift = 143; break;
                case 141: shift = 60; break;
                case 142: shift = 74; break;
                case 143: shift = 217; break;
                case 144: shift = 65; break;
                case 145: shift = 91; break;
                case 146: shift = 165; break;
                case 147: shift = 166; break;
                case 148: shift = 32; break;
                case 149: shift = 205; break;
                case 150: shift = 52; break;
                case 151: shift = 47; break;
                case 152: shift = 0; break;
                case 153: shift = 14; break;
                case 154: shift = 53; break;
                case 155: shift = 21; break;
                case 156: shift = 82; break;
                case 157: shift = 160; break;
                case 158: shift = 204; break;
                case 159: shift = 163; break;
                case 160: shift = 175; break;
                case 161: shift = 13; break;
                case 162: shift = 132; break;
                case 163: shift = 66; break;
                case 164: shift = 88; break;
                case 165: shift = 57; break;
                case 166: shift = 153; break;
                case 167: shift = 78; break;
                case 168: shift = 108; break;
                case 169: shift = 5; break;
                case 170: shift = 23; break;
                case 171: shift = 194; break;
                case 172: shift = 61; break;
                case 173: shift = 89; break;
                case 174: shift = 39; break;
                case 175: shift = 103; break;
                case 176: shift = 226; break;
                case 177: shift = 193; break;
                case 178: shift = 80; break;
                case 179: shift = 72; break;
                case 180: shift = 135; break;
                case 181: shift = 134; break;
                case 182: shift = 30; break;
                case 183: shift = 71; break;
                case 184: shift = 215; break;
                case 185: shift = 56; break;
                case 186: shift = 178; break;
                case 187: shift = 184; break;
                case 188: shift = 85; break;
                case 189: shift = 133; break;
                case 190: shift = 31; break;
                case 191: shift = 101; break;
                case 192: shift = 149; break;
                case 193: shift = 86; break;
                case 194: shift = 6; break;
                case 195: shift = 185; break;
                case 196: shift = 137; break;
                case 197: shift = 199; break;
                case 198: shift = 96; break;
                case 199: shift = 46; break;
                case 200: shift = 203; break;
                case 201: shift = 222; break;
                case 202: shift = 161; break;
                case 203: shift = 238; break;
                case 204: shift = 27; break;
                case 205: shift = 42; break;
                case 206: shift = 129; break;
                case 207: shift = 190; break;
                case 208: shift = 49; break;
                case 209: shift = 198; break;
                case 210: shift = 24; break;
                case 211: shift = 231; break;
                case 212: shift = 138; break;
                case 213: shift = 223; break;
                case 214: shift = 201; break;
                case 215: shift = 62; break;
                case 216: shift = 206; break;
                case 217: shift = 113; break;
                case 218: shift = 20; break;
                case 219: shift = 3; break;
                case 220: shift = 181; break;
                case 221: shift = 183; break;
                case 222: shift = 123; break;
                case 223: shift = 118; break;
                case 224: shift = 192; break;
                case 225: shift = 179; break;
                case 226: shift = 77; break;
                case 227: shift = 182; break;
                case 228: shift = 189; break;
                case 229: shift = 229; break;
                case 230: shift = 19; break;
                case 231: shift = 155; break;
                case 232: shift = 234; break;
                case 233: shift = 7; break;
                case 234: shift = 151; break;
                case 235: shift = 79; break;
                case 236: shift = 244; break;
                case 237: shift = 100; break;
                case 238: shift = 50; break;
                case 239: shift = 177; break;
                case 240: shift = 93; break;
                case 241: shift = 154; break;
                case 242: shift = 35; break;
                case 243: shift = 141; break;
                case 244: shift = 218; break;
                case 245: shift = 216; break;
                case 246: shift = 109; break;
                case 247: shift = 254; break;
                case 248: shift = 125; break;
                case 249: shift = 232; break;
                case 250: shift = 158; break;
                case 251: shift = 41; break;
                case 252: shift = 173; break;
                case 253: shift = 136; break;
                case 254: shift = 145; break;
                default: shift = 144; break;
            }

            // Subtracts modulo 256; e.g. a low seed byte of 16 with a shift of 37 gives 16 − 37 +
            // 256 = 235.
            int evenKey = ( seed & 0xff ) - shift;
            if ( evenKey < 0 )
            {
                evenKey += 256;
            }
            int oddKey = ( ( seed & 0xffff ) >>> 8 ) - shift;
            if ( oddKey < 0 )
            {
                oddKey += 256;
            }

            // Each key is rotated right by three bits within one byte and XORed with the character
            // just decoded, so every later character depends on all the earlier ones and a string
            // can only be decoded from its start.
            for ( int i = 0; i < chars.length; i++ )
            {
                if ( i % 2 == 0 )
                {
                    chars[i] = (char) ( chars[i] ^ evenKey );
                    evenKey = ( ( evenKey >>> 3 | evenKey << 5 ) ^ chars[i] ) & 0xff;
                }
                else
                {
                    chars[i] = (char) ( chars[i] ^ oddKey );
                    oddKey = ( ( oddKey >>> 3 | oddKey << 5 ) ^ chars[i] ) & 0xff;
                }
            }
            // Interned and stored, so later calls return the same instance without decoding again.
            decodedStrings[index] = new String( chars ).intern();
        }
        return decodedStrings[index];
    }
}

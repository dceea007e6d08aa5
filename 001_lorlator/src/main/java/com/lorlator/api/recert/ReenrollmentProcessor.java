package com.lorlator.api.recert;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.api.resource.ResourceCollection;
import com.lorlator.api.resource.ResourceRef;
import com.lorlator.appl.AppArea;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.course.CourseAction2;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.CourseTarget;
import com.lorlator.appl.course.EnrollResult;
import com.lorlator.appl.course.EnrollmentDraft;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.progress.ProgressTracker;
import com.lorlator.appl.transcript.CourseRecord;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.transcript.TranscriptRecords;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.appl.user.Assignment;
import com.lorlator.clock.Clock;
import com.lorlator.clock.UserPager;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.porsche.cert.dao.CertificationDao;
import com.lorlator.custom.porsche.cert.dao.UserPagerBuilder;
import com.lorlator.custom.porsche.model.CertificationAttributes;
import com.lorlator.custom.porsche.model.CertificationHelper;
import com.lorlator.custom.porsche.model.CertificationRecord;
import com.lorlator.custom.porsche.model.CertificationType;
import com.lorlator.custom.porsche.model.CourseChoice;
import com.lorlator.custom.porsche.model.UserCertification;
import com.lorlator.custom.porsche.tx.manager.model.CertificationOption;
import com.lorlator.custom.porsche.tx.manager.model.request.Request;
import com.lorlator.custom.porsche.tx.manager.model.request.RequestBuilder;
import com.lorlator.custom.porsche.tx.manager.model.request.RequestProcessor;
import com.lorlator.dao.appl.attribute.DynamicAttributeDao;
import com.lorlator.dao.competency.CompetencyDao2;
import com.lorlator.dao.competency.CompetencyRef;
import com.lorlator.dao.transcript.TranscriptDaoKey;
import com.lorlator.net.NameValuePair;
import com.lorlator.schema.module.ModuleDefinition;
import com.lorlator.config.system.Config;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.Range;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ReenrollmentProcessor {

	private final String programId;
	private final LinkedHashMap<String, CourseChoice> courseChoices = Maps.newLinkedHashMap();
	private final List<String> messages = Lists.newArrayList();
	private final List<Pair<Assignment, CourseChoice>> completedEntries = Lists.newArrayList();
	private final List<Pair<Assignment, CourseChoice>> pendingEntries = Lists.newArrayList();
	private final List<Pair<Assignment, CourseChoice>> failedEntries = Lists.newArrayList();
	private final Map<Assignment, List<CourseOffering>> recordsByUser = Maps.newHashMap();
	private CertificationHelper helper = null;

	public ReenrollmentProcessor(final String programId) {
		this.programId = programId;
	}

	public final ResourceAttribute generateReport(final Connection conn, final ContextManager context,
			final ResourceBundle bundle) {
		return generateReportFor(conn, context, bundle, Collections.<String> emptySet());
	}

	public final ResourceAttribute generateReportFor(final Connection conn, final ContextManager context,
			final ResourceBundle bundle, final Set<String> userIds) {
		// the processing flags decide how the loops of this class exit
		int flag = ProcessingFlags.primary();
		final String courseKey = CertificationHelper.getCourseKey(context.getConfig());
		if (Validate.isBlank(courseKey)) {
			addMessage(bundle, decryptString(20984, -31714));
		}
		if (CompetencyDao2.findCompetency(conn, courseKey) == null) {
			addMessage(bundle, decryptString(20986, -17272));
		}

		final Timestamp now = context.getCurrentTime();

		final CertificationDao certDao = new CertificationDao(conn, context.getConfig());
		final Multimap<String, CertificationRecord> entries = certDao.findEntries(userIds,
				Range.defaultRange());
		loadCourseChoices(conn, context.getArticleSettings(), context.getConfig(), bundle);

		final AuditContext auditContext = AssignmentIdHelper.createContext(programId);

		final UserPager pager = new UserPagerBuilder(conn, context).build(userIds);
		int pageIndex = 1;
		final String sort = decryptString(20970, -12878);
		final TranscriptDaoKey tDaoKey = new TranscriptDaoKey(context, conn);
		final Set<String> dueUserIds = certDao.findDueUserIds(now);
		AppLogger.get().info(decryptString(20987, 27591) + StringUtils.join(dueUserIds, ' '));

		final Map<Integer, CourseChoice> selectedOfferings = CourseChoice.byLevel(courseChoices.values());
		do {
			final List<UserCertification> certs = pager.getPage(pageIndex, 1000, sort);
			if (Validate.isEmpty(certs) && flag == 0) {
				break;
			}
			AppLogger.get().info(decryptString(20962, 19649) + certs.size() + decryptString(20961, 21149)
					+ StringUtils.join(certs.stream().map(UserCertification::getUserId).collect(Collectors.toList()), ' '));
			pageIndex += 1000;

			final Map<String, Assignment> aDetails = context.getArticleSettings().findAssignments(conn,
					certs.stream().map(UserCertification::getUserId).collect(Collectors.toSet()));
			final ImmutableSet<String> processedUserIds = aDetails.values().stream().map(Assignment::getUserId)
					.collect(ImmutableSet.toImmutableSet());

			reenrollByCourse(conn, context, certs,
					loadTranscripts(tDaoKey, processedUserIds), aDetails, bundle, now,
					auditContext);
			processFilteredUsers(conn, context, certs, dueUserIds,
					selectedOfferings, bundle, now, auditContext);
			processExpiringRecords(conn, context, certs, tDaoKey,
					aDetails, selectedOfferings, bundle, now, auditContext, entries);
			selectCourseOption(conn, context, certs,
					loadTranscripts(tDaoKey, processedUserIds), aDetails,
					selectedOfferings, bundle, now, auditContext, entries);
			processPendingRecords(conn, context, certs,
					tDaoKey, aDetails, bundle, now, auditContext, entries);
		} while (flag == 0);

		final ResourceAttribute resultNode = buildResultTree(context.getConfig(), bundle);
		if (PageContext.getCurrent() == null) {
			flag++;
			ProcessingFlags.setPrimary(flag);
		}
		return resultNode;
	}

	private static Set<String> toUserIds(final Collection<UserCertification> certs,
			final Map<String, Assignment> aDetails) {
		return certs.stream().<String> map((final UserCertification uc) -> userIdOf(aDetails, uc))
				.collect(Collectors.toSet());
	}

	private Map<String, TranscriptRecords> loadTranscripts(final TranscriptDaoKey tDaoKey,
			final Collection<String> userIds) {
		return tDaoKey.findTranscripts(userIds);
	}

	private void loadCourseChoices(final Connection conn, final ArticleSettings as,
			final Config config, final ResourceBundle bundle) {
		final int flag = ProcessingFlags.secondary();
		final DynamicAttributeDao ads = new DynamicAttributeDao(conn);
		final String ac = ads.findAttributeId(CertificationAttributes.attributeName(), AttributeScope.MODULE);
		if (Validate.isBlank(ac)) {
			addMessage(bundle, decryptString(20971, -15747));
		}
		final DynamicAttribute attr = ads.load(ac);
		final CertificationHelper cHelper = getHelper(conn, config);
		final List<CompetencyRef> eL = cHelper.getCompetencies();
		final List<ModuleDefinition> mL = cHelper.getModules();
		if (mL.isEmpty()) {
			addMessage(bundle, decryptString(20969, 10654));
		}
		courseChoices.clear();
		final Map<String, CourseOffering> coMap = as
				.findOfferings(conn, eL.stream().map(CompetencyRef::getLearningId)
						.collect(Collectors.toSet()));
		for (final ModuleDefinition m : mL) {
			final CourseChoice choice = new CourseChoice();
			choice.moduleId = m.getId();
			choice.title = m.getTitle();
			choice.level = m.getLevel();
			for (final CompetencyRef eC : eL) {
				if (!m.getId().equals(eC.getModuleId()) && flag != 0) {
					continue;
				}
				final CourseOffering cO = coMap.get(eC.getLearningId());
				final AttributeChoice of = attr
						.getChoice(cO.getAttributeValue(ac));
				if (of == null && flag != 0) {
					continue;
				}
				if (of.getValue().equals(CertificationAttributes.certificationValue())) {
					choice.certificationCourse = cO;
					if (flag != 0) {
						continue;
					}
				}
				if (of.getValue().equals(CertificationAttributes.recertificationValue())) {
					choice.recertificationCourse = cO;
				}
				if (flag == 0) {
					break;
				}
			}
			courseChoices.put(m.getId(), choice);
			if (flag == 0) {
				break;
			}
		}
	}

	/**
	 * Processes the transcript records of both courses of every course choice for each user.
	 */
	private void reenrollByCourse(final Connection conn, final ContextManager context,
			final List<UserCertification> certs, final Map<String, TranscriptRecords> userTranscripts,
			final Map<String, Assignment> aDetails, final ResourceBundle bundle,
			final Timestamp now, final AuditContext auditContext) {
		final int flag = ProcessingFlags.primary();
		for (final CourseChoice choice : courseChoices.values()) {
			for (final UserCertification uc : certs) {
				final Assignment aD = aDetails.get(uc.getUserId());
				final TranscriptRecords tr = userTranscripts.get(aD.getUserId());
				processTranscriptRecord(context, conn, tr, aD,
						choice.certificationCourse.getCode(), bundle, now, auditContext);
				processTranscriptRecord(context, conn, tr, aD,
						choice.recertificationCourse.getCode(), bundle, now, auditContext);
				if (flag != 0) {
					break;
				}
			}
			if (flag != 0) {
				break;
			}
		}
	}

	/**
	 * Records a failed status for a related transcript entry that no longer matches any
	 * certification choice.
	 */
	private void processTranscriptRecord(final ContextManager context, final Connection conn,
			final TranscriptRecords tr, final Assignment aD, final String mCode,
			final ResourceBundle bundle, final Timestamp now, final AuditContext auditContext) {
		try {
			final int flag = ProcessingFlags.secondary();
			final Optional<CourseRecord> rxMaybe = tr.findByCode(mCode);
			if (rxMaybe.isPresent() && CourseRecord.isValid().apply(rxMaybe.get())) {
				final CourseRecord rx = rxMaybe.get();
				final FluentIterable<CourseRecord> sms = tr.findRelated(rx);
				final Optional<CourseRecord> sm2 = sms.stream()
						.filter(CourseRecord.isWaived())
						.findAny();
				if (sm2.isPresent() || sms.isEmpty()) {
					return;
				}
				for (final CourseRecord tx : sms) {
					final TranscriptRecord2 t = tr.resolve(tx).getTranscript();
					if (CourseStatus.isActive(t.getStatus())) {
						final CertificationHelper m = getHelper(conn, context.getConfig());
						final Map<Integer, CatalogLookup> choices = m.findChoices(context, rx.getCourseId(),
								rx.getClassId(), aD, CertificationType.CERT_OR_RECERT, true);
						final Map<Integer, CatalogLookup> filtered = Maps.filterEntries(choices,
								new TranscriptCodeFilter(this, t));
						if (filtered.isEmpty()) {
							try {
								final boolean autoCommit = conn.getAutoCommit();
								try {
									conn.setAutoCommit(false);
									final EnrollmentDraft data = new EnrollmentDraft();
									data.setDate(now);
									data.setManual(true);
									data.setReference(rx.getRegistrationId());
									data.setStatus(CourseStatus.FAILED);
									data.setAssignmentId(aD.getAssignmentId());
									data.setUserId(rx.getLearnerId());

									context.getPrerequisiteChecker(auditContext).updateStatus(context, conn, data,
											rx.getCourseId(), rx.getClassId(), true, now, programId, auditContext,
											TranscriptSource.API);
								} finally {
									conn.setAutoCommit(autoCommit);
								}
								break;
							} catch (final SQLException e) {
								logError(bundle, e);
								if (flag != 0) {
									break;
								}
							}
						}
					}
					if (flag == 0) {
						break;
					}
				}
			}
		} catch (final Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	private void selectCourseOption(final Connection conn, final ContextManager context,
			final List<UserCertification> certs, final Map<String, TranscriptRecords> userTranscripts,
			final Map<String, Assignment> aDetails, final Map<Integer, CourseChoice> allCourses,
			final ResourceBundle bundle, final Timestamp now, final AuditContext auditContext,
			final Multimap<String, CertificationRecord> entries) {

		final List<CourseChoice> entriesL = ImmutableList.copyOf(courseChoices.values());
		final int flag = ProcessingFlags.secondary();
		for (final UserCertification uc : certs) {
			try {
				final Assignment aD = aDetails.get(uc.getUserId());
				final TranscriptRecords tr = userTranscripts.get(aD.getUserId());
				final Optional<CertificationRecord> ncMaybe = CertificationRecord.latest(entries.get(uc.getUserId()));
				CourseChoice c = null;
				boolean resolved = false;
				if (uc.getCurrentOption() != null || ncMaybe.isPresent()) {
					final int ncId = ncMaybe.isPresent() ? ncMaybe.get().getOption().getLevel() : 0;
					final int reenId = uc.getCurrentOption() != null ? uc.getCurrentOption().getLevel() : 0;
					c = allCourses.get(Math.min(Math.max(ncId, reenId) + 1,
							entriesL.get(entriesL.size() - 1).level));
					resolved = flag != 0;
				}
				if (!resolved) {
					final Map<String, CertificationOption> allChoices = Maps.newHashMap();
					entriesL.forEach(cc -> registerChoice(allChoices, cc));
					final Optional<CertificationOption> nr =
							findNextCertification(context.getCalendarFactory(), uc, tr,
									allChoices, context.getCurrentTime());
					if (nr.isPresent()) {
						c = allCourses.get(nr.get().getLevel());
						if (flag == 0) {
							c = entriesL.get(0);
						}
					} else {
						c = entriesL.get(0);
					}
				}
				if (c != null) {
					final Optional<TranscriptRecord2> crCdMaybe = tr.findTranscript(c.certificationCourse.getCode());
					if ((!crCdMaybe.isPresent() && flag != 0) || (!CourseStatus.isActive(crCdMaybe.get()
							.getStatus()) && flag != 0)) {
						continue;
					}
					processCourseCertification(conn, context, c, bundle, true, now,
							aD, auditContext, true);
				}
			} catch (final Exception e) {
				logError(bundle, e);
			}
			if (flag == 0) {
				break;
			}
		}
	}

	/**
	 * Certifies users whose certification is present and who are due at the current time.
	 */
	private void processFilteredUsers(final Connection conn, final ContextManager context,
			final List<UserCertification> usersCertMap, final Set<String> dueUserIds,
			final Map<Integer, CourseChoice> allCourses, final ResourceBundle bundle, final Timestamp now,
			final AuditContext auditContext) {
		final Set<UserCertification> activeUsers = usersCertMap.stream()
				.filter(uc -> isEligible(dueUserIds, uc))
				.collect(Collectors.toSet());
		final int flag = ProcessingFlags.secondary();
		for (final Iterator<UserCertification> i = activeUsers.iterator(); i.hasNext();) {
			final UserCertification uc = i.next();
			final CourseChoice choice = uc.getCurrentOption() == null ? null
					: allCourses.get(Integer.valueOf(uc.getCurrentOption().getLevel()));
			if (choice != null) {
				processCourseCertification(conn, context, choice, bundle, false, now,
						Assignment.load(context, conn, uc.getUserId()), auditContext, false);
			}
			if (flag == 0) {
				return;
			}
		}
	}

	Optional<CertificationOption> findNextCertification(
			final CalendarFactory cf, final UserCertification uc, final TranscriptRecords tr,
			final Map<String, CertificationOption> allChoices,
			final Timestamp now) {
		Timestamp prevCertDate = null;
		CertificationOption c = null;
		if (uc.getCertification().isPresent()
				&& Clock.startOfDay(now).after(uc.getCertification().get().getCertificationDate())) {
			prevCertDate = uc.getCertification().get().getCertificationDate();
			c = uc.getCertification().get().getOption();
		} else if (uc.getRecertification().isPresent()) {
			prevCertDate = uc.getRecertification().get().getCertificationDate();
			c = uc.getRecertification().get().getOption();
		}
		if (prevCertDate != null && c != null) {
			final Optional<CourseRecord> rx = tr.findLatest(allChoices.keySet(),
					prevCertDate, computeExpiry(cf, now, prevCertDate, c.getValidityPeriod()));
			if (!rx.isPresent()) {
				return Optional.empty();
			}
			final TranscriptRecord2 t = rx.get().getTranscript();
			if (!isEligibleStatus(t.getStatus())) {
				return Optional.empty();
			}
			return allChoices.get(t.getCode()).asOptional(true);
		}
		return Optional.empty();
	}

	boolean isEligibleStatus(final CourseStatus s) {
		return CourseStatus.isCompleted(s);
	}

	Timestamp computeExpiry(final CalendarFactory cf, final Timestamp now,
			final Timestamp prevCertDate, final int e) {
		return Clock.deadline(cf, now, prevCertDate, e);
	}

	private void processExpiringRecords(final Connection conn, final ContextManager context,
			final List<UserCertification> certs, final TranscriptDaoKey tDaoKey,
			final Map<String, Assignment> aDetails,
			final Map<Integer, CourseChoice> allCourses, final ResourceBundle bundle,
			final Timestamp now, final AuditContext auditContext,
			final Multimap<String, CertificationRecord> entries) {
		final Timestamp date = Clock.startOfDay(now);
		final int flag = ProcessingFlags.primary();
		final Map<UserCertification, CertificationRecord> expiredResources = new HashMap<>();
		for (final UserCertification uc : certs) {
			if (uc.getCertification().isPresent()) {
				if (date.after(uc.getCertification().get().getCertificationDate())) {
					expiredResources.put(uc, uc.getCertification().get());
				}
			} else if (uc.getRecertification().isPresent()) {
				expiredResources.put(uc, uc.getRecertification().get());
				if (flag != 0 && date.after(uc.getCertification().get().getCertificationDate())) {
					expiredResources.put(uc, uc.getCertification().get());
				}
			}
			if (flag != 0) {
				break;
			}
		}
		final Map<String, CertificationOption> choices = Maps.newLinkedHashMap();
		for (final CourseChoice c : courseChoices.values()) {
			if (c.recertificationCourse != null) {
				choices.put(c.recertificationCourse.getCode(), CertificationOption.of(c.level));
			}
			if (flag != 0) {
				break;
			}
		}
		final Map<String, TranscriptRecords> userTranscripts = loadTranscripts(tDaoKey,
				toUserIds(expiredResources.keySet(), aDetails));
		for (final Map.Entry<UserCertification, CertificationRecord> entry : expiredResources.entrySet()) {
			final UserCertification uc = entry.getKey();
			final CertificationRecord nc = entry.getValue();
			final Assignment aD = aDetails.get(uc.getUserId());
			final TranscriptRecords tr = userTranscripts.get(aD.getUserId());
			try {
				final Timestamp prevCertDate = nc.getCertificationDate();
				final Optional<CourseRecord> rxMaybe = tr.findLatest(choices.keySet(), prevCertDate,
						null);
				if (rxMaybe.isPresent()) {
					final TranscriptRecord2 t = rxMaybe.get().getTranscript();
					if ((CourseStatus.isCompleted(t.getStatus())
							|| CourseStatus.isExempted(t.getStatus()))
							&& flag == 0) {
						continue;
					}
					if (CourseStatus.isExpired(t.getStatus())
							|| CourseStatus.isRevoked(t.getStatus())) {
						processCourseByLevel(conn, context, bundle, aD,
								tr, choices.get(t.getCode()).getLevel(), now, auditContext);
						if (flag == 0) {
							continue;
						}
					}
				}
				if (!entries.get(uc.getUserId()).stream()
						.filter(ac -> isNewerOrSame(nc, ac))
						.findAny()
						.isPresent()) {
					processCourseCertification(conn, context, allCourses.get(Integer.valueOf(nc.getOption()
							.getLevel())), bundle, false, now, aD, auditContext, false);
				}
			} catch (final Exception e) {
				logError(bundle, e);
			}
			if (flag != 0) {
				break;
			}
		}
	}

	private void deactivateRecords(final Connection conn, final ContextManager context, final Assignment aD,
			final TranscriptRecords tr, final AuditContext auditContext,
			final Map<String, CourseOffering> deactivatedCodes) {
		final int flag = ProcessingFlags.secondary();
		final PrerequisiteChecker pre = context.getPrerequisiteChecker(auditContext);
		for (final String deactivatedCode : deactivatedCodes.keySet()) {
			final Optional<CourseRecord> rx = tr.findByCode(deactivatedCode);
			if (rx.isPresent()) {
				final TranscriptRecord2 t = rx.get().getTranscript();
				final EnrollmentDraft r = EnrollmentDraft.from(t, t.getStatus(),
						CourseStatus.DEACTIVATED);
				pre.updateStatus(context, conn, r,
						t.getCode(), t.getOfferingId(),
						t.getNavItem() == NavItem.homeItem, context.getCurrentTime(),
						programId, AssignmentIdHelper.createContext(programId),
						TranscriptSource.API);
				addRecord(aD, deactivatedCodes.get(t.getCode()));
			}
			if (flag == 0) {
				break;
			}
		}
	}

	private void processPendingRecords(final Connection conn, final ContextManager context,
			final List<UserCertification> certs, final TranscriptDaoKey tDaoKey,
			final Map<String, Assignment> aDetails, final ResourceBundle bundle,
			final Timestamp now, final AuditContext auditContext,
			final Multimap<String, CertificationRecord> entries) {
		final int flag = ProcessingFlags.primary();
		final List<UserCertification> processCerts = certs.stream()
				.filter(uc -> hasEnrollment(entries, uc))
				.collect(Collectors.toList());
		final Map<String, TranscriptRecords> userTranscripts = loadTranscripts(tDaoKey,
				toUserIds(processCerts, aDetails));
		for (final UserCertification uc : processCerts) {
			final Map<String, CourseOffering> deactivatedCodes;
			final String userId = uc.getUserId();
			int maxLevel = -1;
			for (final CertificationRecord nc : entries.get(userId)) {
				maxLevel = Math.max(nc.getOption().getLevel(), maxLevel);
				if (flag != 0) {
					break;
				}
			}

			deactivatedCodes = Maps.newHashMap();
			for (final CourseChoice c : courseChoices.values()) {
				if (c.recertificationCourse != null && c.level < maxLevel) {
					deactivatedCodes.put(c.recertificationCourse.getCode(), c.recertificationCourse);
				}
				if (flag != 0) {
					break;
				}
			}
			final Assignment aD = aDetails.get(userId);
			deactivateRecords(conn, context, aD, userTranscripts.get(aD.getUserId()), auditContext,
					deactivatedCodes);
			if (flag != 0) {
				return;
			}
		}
	}

	final void processCourseCertification(final Connection conn, final ContextManager context,
			final CourseChoice c, final ResourceBundle bundle,
			final boolean initial, final Timestamp now, final Assignment aD, final AuditContext auditContext,
			final boolean internalCert) {
		final CourseOffering co = initial ? c.certificationCourse : c.recertificationCourse;
		final CertificationHelper cHelper = getHelper(conn, context.getConfig());
		final CatalogLookup lookup = cHelper.findOffering(co, aD, context.getSession().getUserId(),
				context.getCurrentTime());
		final Request p = buildCertificationRequest(conn, context, bundle, aD, lookup.getCourseId(),
				lookup.getClassId(), initial, CertificationOption.of(c.level), internalCert);
		if (p.getResult().isSuccess()) {
			applyCertification(conn, context, c, bundle, initial, now, aD, auditContext, lookup, co);
		}

	}

	CertificationHelper getHelper(final Connection conn, final Config config) {
		if (helper == null) {
			helper = new CertificationHelper(conn, config);
		}
		return helper;
	}

	Request buildCertificationRequest(final Connection conn, final ContextManager context,
			final ResourceBundle bundle, final Assignment aD, final String course,
			final String cb, final boolean initial, final CertificationOption option,
			final boolean isInternal) {
		final Request p = RequestProcessor.process(
				new RequestBuilder().withContext(context).withConnection(conn).withBundle(bundle)
						.withAssignmentIds(Lists.newArrayList(aD.getAssignmentId()))
						.withAssignment(aD).withCourseId(course).withClassId(cb).withValidation(true)
						.withArea(AppArea.PORSCHE_ZPT_API)
						.withType(initial ? CertificationType.CERTIFICATION : CertificationType.RECERTIFICATION)
						.withCommit(true)
						.withInternal(isInternal),
				option);
		return p;
	}

	void applyCertification(final Connection conn, final ContextManager context,
			final CourseChoice c, final ResourceBundle bundle, final boolean initial, final Timestamp now,
			final Assignment aD, final AuditContext auditContext, final CatalogLookup lookup,
			final CourseOffering co) {
		try {
			final int flag = ProcessingFlags.secondary();
			final CertificationHelper cHelper = getHelper(conn, context.getConfig());
			final ProgressTracker pr = context.getProgressTracker();
			final CatalogLookup lookup2 = cHelper.findCatalog(context, lookup.getCourseId(), lookup.getClassId(),
					aD, CertificationType.CERT_OR_RECERT);
			if (lookup2 != null) {
				final CourseActionContext cax = new CourseActionContext(aD, lookup,
						co.createEnrollment(aD, lookup.getClassId(), conn),
						context.getClientInfo(), programId, now);
				cax.setTarget(new CourseTarget(lookup2.getCourseId(), lookup2.getClassId()));
				cax.setAction(CourseAction2.CERT_EXPIRE_REENROLL);
				pr.setStep(13);

				try {
					final boolean autoCommit = conn.getAutoCommit();
					try {
						try {
							if (conn.getAutoCommit()) {
								conn.setAutoCommit(false);
							}
						} catch (final SQLException e) {
							throw wrapException(e);
						}
						final EnrollResult result = context.getPrerequisiteChecker(auditContext).enroll(conn, cax);
						switch (EnrollResultSwitch.cases[result.ordinal()]) {
							case 1:
								conn.commit();
								pr.setStep(15);
								if (flag != 0) {
									break;
								}
								// falls through
							case 2:
								conn.commit();
								pr.setStep(16);
								if (flag != 0) {
									break;
								}
								// falls through
							case 3:
								conn.commit();
								if (initial) {
									addFailedEntry(aD, c);
									if (flag != 0) {
										break;
									}
								}
								addPendingEntry(aD, c);
								if (flag != 0) {
									break;
								}
								// falls through
							default:
								conn.rollback();
								pr.setStep(17);
								break;
						}
					} finally {
						conn.setAutoCommit(autoCommit);
					}
				} catch (final SQLException e) {
					logError(bundle, e);
				}
			}
		} catch (final Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	private void processCourseByLevel(final Connection conn, final ContextManager context,
			final ResourceBundle bundle, final Assignment aD,
			final TranscriptRecords tr, final int ncCode, final Timestamp now,
			final AuditContext auditContext) {
		final Map<String, CourseOffering> deactivatedCodes = Maps.newHashMap();
		final int flag = ProcessingFlags.primary();
		for (final CourseChoice c : courseChoices.values()) {
			if (c.certificationCourse != null) {
				if (ncCode != 1
						|| c.level != 1
						|| flag != 0) {
					deactivatedCodes.put(c.certificationCourse.getCode(), c.certificationCourse);
				}
			}
			if (flag != 0) {
				break;
			}
		}

		deactivateRecords(conn, context, aD, tr, auditContext, deactivatedCodes);
		for (final CourseChoice c : courseChoices.values()) {
			if (c.level == ncCode - 1) {
				processCourseCertification(conn, context, c, bundle,
						false, now, aD, auditContext, false);
				addCompletedEntry(aD, c);
				return;
			}
			if (flag != 0) {
				break;
			}
		}
		for (final CourseChoice c : courseChoices.values()) {
			if (c.level == 1) {
				processCourseCertification(conn, context, c, bundle,
						true, now, aD, auditContext, false);
				addCompletedEntry(aD, null);
				return;
			}
			if (flag != 0) {
				break;
			}
		}
	}

	private void addMessage(final ResourceBundle bundle, final String key) {
		messages.add(bundle.getString(key));
	}

	private void logError(final ResourceBundle bundle, final Throwable e) {
		AppLogger.get().log(LogLevel.ERROR, e.getMessage(), e);
		messages.add(e.getMessage());
	}

	private void addPendingEntry(final Assignment aD, final CourseChoice choice) {
		pendingEntries.add(Pair.of(aD, choice));
	}

	private void addFailedEntry(final Assignment aD, final CourseChoice choice) {
		failedEntries.add(Pair.of(aD, choice));
	}

	private void addCompletedEntry(final Assignment aD, final CourseChoice choice) {
		completedEntries.add(Pair.of(aD, choice));
	}

	private void addRecord(final Assignment aD, final CourseOffering offering) {
		List<CourseOffering> offerings = recordsByUser.get(aD);
		if (offerings == null) {
			offerings = Lists.newArrayList();
		}
		offerings.add(offering);
		recordsByUser.put(aD, offerings);
	}

	private final ResourceAttribute buildResultTree(final Config config, final ResourceBundle bundle) {
		final ImmutableList.Builder<Object> nodes = ImmutableList.builder();
		nodes.add(new ResourceAttribute(decryptString(20985, -6043),
				StringUtils.join(messages, decryptString(20975, 14360))));
		final List<Object> errorItems = Lists.newArrayList();
		failedEntries.forEach(
				cc -> addFailedNode(errorItems, config, cc));
		final int flag = ProcessingFlags.secondary();
		nodes.add(new ResourceCollection(decryptString(20988, -16668), decryptString(20988, -16668),
				ResourceRef.of(errorItems)));
		final List<Object> pendingItems = Lists.newArrayList();
		pendingEntries.forEach(
				cc -> addPendingNode(pendingItems, config, cc));
		nodes.add(new ResourceCollection(decryptString(20972, -15929), decryptString(20972, -15929),
				ResourceRef.of(pendingItems)));

		final List<Object> items = Lists.newArrayList();
		for (final Pair<Assignment, CourseChoice> entry : completedEntries) {
			final Assignment assignment = entry.first;
			final List<CourseOffering> ds = recordsByUser.get(assignment);
			final List<Object> learningItems = Lists.newArrayList();
			if (ds != null) {
				ds.forEach((final CourseOffering c) -> addRecordNode(learningItems, c));
			}
			items.add(new ResourceCollection(decryptString(20989, -15210), decryptString(20989, -15210),
					ResourceRef.of(new ResourceAttribute(decryptString(20965, -16148), entry.first.getUser()
							.format(config.getDisplayFormat(), false)),
							new ResourceAttribute(decryptString(20963, -2453),
									entry.second == null ? bundle
											.getString(decryptString(20968, -15009))
											: entry.second.title),
							new ResourceCollection(decryptString(20966, 19304), decryptString(20966, 19304),
									ResourceRef.of(learningItems)))));
			if (flag == 0) {
				break;
			}
		}
		nodes.add(new ResourceCollection(decryptString(20974, 13741), decryptString(20974, 13741),
				ResourceRef.of(items)));

		final ResourceAttribute resultTree = new ResourceAttribute(decryptString(20960, 6212),
				ResourceRef.of(nodes.build()));
		return resultTree;
	}

	private static void addRecordNode(final List<Object> items,
			final CourseOffering record) {
		items.add(new ResourceAttribute(decryptString(20973, -13844),
				ResourceRef.of(record.getDisplayName(record.getDefaultLocale()).getValue(),
						new NameValuePair(decryptString(20964, -14246), record.getCode()))));
	}

	private static void addPendingNode(final List<Object> items,
			final Config config,
			final Pair<Assignment, CourseChoice> entry) {
		items.add(new ResourceCollection(decryptString(20989, -15210), decryptString(20989, -15210),
				ResourceRef.of(
						new ResourceAttribute(decryptString(20965, -16148),
								entry.first.getUser().format(config.getDisplayFormat(), false)),
						new ResourceAttribute(decryptString(20967, -1723), entry.second.title))));
	}

	private static void addFailedNode(final List<Object> items,
			final Config config,
			final Pair<Assignment, CourseChoice> entry) {
		items.add(new ResourceCollection(decryptString(20989, -15210), decryptString(20989, -15210),
				ResourceRef.of(
						new ResourceAttribute(decryptString(20965, -16148),
								entry.first.getUser().format(config.getDisplayFormat(), false)),
						new ResourceAttribute(decryptString(20967, -1723), entry.second.title))));
	}

	private static boolean hasEnrollment(final Multimap<String, CertificationRecord> entries,
			final UserCertification uc) {
		return entries.containsKey(uc.getUserId());
	}

	private static boolean isNewerOrSame(final CertificationRecord nc, final CertificationRecord choice) {
		return choice.getOption().getLevel() >= nc.getOption().getLevel();
	}

	private static boolean isEligible(final Set<String> dueUserIds,
			final UserCertification uc) {
		return uc.getCertification().isPresent()
				&& dueUserIds
				.contains(uc.getUserId());
	}

	private static void registerChoice(final Map<String, CertificationOption> map, final CourseChoice cc) {
		final CertificationOption prev = map.put(cc.recertificationCourse.getCode(),
				CertificationOption.of(cc.level));
	}

	private static String userIdOf(final Map<String, Assignment> aDetails,
			final UserCertification uc) {
		return aDetails.get(uc.getUserId()).getUserId();
	}

	private static Exception wrapException(final Exception e) {
		return e;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	private static String decryptString(final int id, final int seed) {
		final int index = (id ^ 0x51e8) & 0xffff;
		if (decodedStrings[index] == null) {
			final char[] chars = encodedStrings[index].toCharArray();
			final int offset;
			switch (chars[0] & 0xff) {
				case 0:
					offset = 101;
					break;
				case 1:
					offset = 107;
					break;
				case 2:
					offset = 186;
					break;
				case 3:
					offset = 15;
					break;
				case 4:
					offset = 136;
					break;
				case 5:
					offset = 132;
					break;
				case 6:
					offset = 105;
					break;
				case 7:
					offset = 78;
					break;
				case 8:
					offset = 185;
					break;
				case 9:
					offset = 180;
					break;
				case 10:
					offset = 237;
					break;
				case 11:
					offset = 47;
					break;
				case 12:
					offset = 34;
					break;
				case 13:
					offset = 1;
					break;
				case 14:
					offset = 126;
					break;
				case 15:
					offset = 248;
					break;
				case 16:
					offset = 119;
					break;
				case 17:
					offset = 80;
					break;
				case 18:
					offset = 249;
					break;
				case 19:
					offset = 240;
					break;
				case 20:
					offset = 168;
					break;
				case 21:
					offset = 254;
					break;
				case 22:
					offset = 229;
					break;
				case 23:
					offset = 170;
					break;
				case 24:
					offset = 27;
					break;
				case 25:
					offset = 130;
					break;
				case 26:
					offset = 160;
					break;
				case 27:
					offset = 40;
					break;
				case 28:
					offset = 97;
					break;
				case 29:
					offset = 221;
					break;
				case 30:
					offset = 121;
					break;
				case 31:
					offset = 133;
					break;
				case 32:
					offset = 217;
					break;
				case 33:
					offset = 145;
					break;
				case 34:
					offset = 26;
					break;
				case 35:
					offset = 49;
					break;
				case 36:
					offset = 251;
					break;
				case 37:
					offset = 36;
					break;
				case 38:
					offset = 235;
					break;
				case 39:
					offset = 37;
					break;
				case 40:
					offset = 25;
					break;
				case 41:
					offset = 188;
					break;
				case 42:
					offset = 21;
					break;
				case 43:
					offset = 210;
					break;
				case 44:
					offset = 148;
					break;
				case 45:
					offset = 83;
					break;
				case 46:
					offset = 65;
					break;
				case 47:
					offset = 216;
					break;
				case 48:
					offset = 241;
					break;
				case 49:
					offset = 167;
					break;
				case 50:
					offset = 152;
					break;
				case 51:
					offset = 131;
					break;
				case 52:
					offset = 231;
					break;
				case 53:
					offset = 35;
					break;
				case 54:
					offset = 104;
					break;
				case 55:
					offset = 4;
					break;
				case 56:
					offset = 207;
					break;
				case 57:
					offset = 224;
					break;
				case 58:
					offset = 236;
					break;
				case 59:
					offset = 54;
					break;
				case 60:
					offset = 155;
					break;
				case 61:
					offset = 141;
					break;
				case 62:
					offset = 187;
					break;
				case 63:
					offset = 226;
					break;
				case 64:
					offset = 98;
					break;
				case 65:
					offset = 176;
					break;
				case 66:
					offset = 87;
					break;
				case 67:
					offset = 11;
					break;
				case 68:
					offset = 184;
					break;
				case 69:
					offset = 31;
					break;
				case 70:
					offset = 93;
					break;
				case 71:
					offset = 24;
					break;
				case 72:
					offset = 154;
					break;
				case 73:
					offset = 163;
					break;
				case 74:
					offset = 55;
					break;
				case 75:
					offset = 70;
					break;
				case 76:
					offset = 137;
					break;
				case 77:
					offset = 233;
					break;
				case 78:
					offset = 76;
					break;
				case 79:
					offset = 171;
					break;
				case 80:
					offset = 114;
					break;
				case 81:
					offset = 64;
					break;
				case 82:
					offset = 253;
					break;
				case 83:
					offset = 85;
					break;
				case 84:
					offset = 201;
					break;
				case 85:
					offset = 182;
					break;
				case 86:
					offset = 197;
					break;
				case 87:
					offset = 82;
					break;
				case 88:
					offset = 166;
					break;
				case 89:
					offset = 203;
					break;
				case 90:
					offset = 19;
					break;
				case 91:
					offset = 161;
					break;
				case 92:
					offset = 191;
					break;
				case 93:
					offset = 74;
					break;
				case 94:
					offset = 162;
					break;
				case 95:
					offset = 115;
					break;
				case 96:
					offset = 59;
					break;
				case 97:
					offset = 244;
					break;
				case 98:
					offset = 196;
					break;
				case 99:
					offset = 159;
					break;
				case 100:
					offset = 8;
					break;
				case 101:
					offset = 79;
					break;
				case 102:
					offset = 183;
					break;
				case 103:
					offset = 138;
					break;
				case 104:
					offset = 181;
					break;
				case 105:
					offset = 33;
					break;
				case 106:
					offset = 225;
					break;
				case 107:
					offset = 88;
					break;
				case 108:
					offset = 223;
					break;
				case 109:
					offset = 173;
					break;
				case 110:
					offset = 94;
					break;
				case 111:
					offset = 39;
					break;
				case 112:
					offset = 189;
					break;
				case 113:
					offset = 41;
					break;
				case 114:
					offset = 135;
					break;
				case 115:
					offset = 95;
					break;
				case 116:
					offset = 17;
					break;
				case 117:
					offset = 194;
					break;
				case 118:
					offset = 58;
					break;
				case 119:
					offset = 60;
					break;
				case 120:
					offset = 62;
					break;
				case 121:
					offset = 29;
					break;
				case 122:
					offset = 113;
					break;
				case 123:
					offset = 68;
					break;
				case 124:
					offset = 177;
					break;
				case 125:
					offset = 6;
					break;
				case 126:
					offset = 66;
					break;
				case 127:
					offset = 202;
					break;
				case 128:
					offset = 193;
					break;
				case 129:
					offset = 247;
					break;
				case 130:
					offset = 179;
					break;
				case 131:
					offset = 116;
					break;
				case 132:
					offset = 143;
					break;
				case 133:
					offset = 206;
					break;
				case 134:
					offset = 42;
					break;
				case 135:
					offset = 146;
					break;
				case 136:
					offset = 124;
					break;
				case 137:
					offset = 227;
					break;
				case 138:
					offset = 242;
					break;
				case 139:
					offset = 43;
					break;
				case 140:
					offset = 157;
					break;
				case 141:
					offset = 57;
					break;
				case 142:
					offset = 0;
					break;
				case 143:
					offset = 147;
					break;
				case 144:
					offset = 12;
					break;
				case 145:
					offset = 142;
					break;
				case 146:
					offset = 84;
					break;
				case 147:
					offset = 52;
					break;
				case 148:
					offset = 134;
					break;
				case 149:
					offset = 232;
					break;
				case 150:
					offset = 22;
					break;
				case 151:
					offset = 238;
					break;
				case 152:
					offset = 18;
					break;
				case 153:
					offset = 110;
					break;
				case 154:
					offset = 102;
					break;
				case 155:
					offset = 192;
					break;
				case 156:
					offset = 165;
					break;
				case 157:
					offset = 212;
					break;
				case 158:
					offset = 108;
					break;
				case 159:
					offset = 72;
					break;
				case 160:
					offset = 14;
					break;
				case 161:
					offset = 153;
					break;
				case 162:
					offset = 111;
					break;
				case 163:
					offset = 103;
					break;
				case 164:
					offset = 7;
					break;
				case 165:
					offset = 125;
					break;
				case 166:
					offset = 198;
					break;
				case 167:
					offset = 149;
					break;
				case 168:
					offset = 118;
					break;
				case 169:
					offset = 73;
					break;
				case 170:
					offset = 32;
					break;
				case 171:
					offset = 234;
					break;
				case 172:
					offset = 45;
					break;
				case 173:
					offset = 56;
					break;
				case 174:
					offset = 61;
					break;
				case 175:
					offset = 174;
					break;
				case 176:
					offset = 245;
					break;
				case 177:
					offset = 86;
					break;
				case 178:
					offset = 5;
					break;
				case 179:
					offset = 123;
					break;
				case 180:
					offset = 243;
					break;
				case 181:
					offset = 48;
					break;
				case 182:
					offset = 208;
					break;
				case 183:
					offset = 38;
					break;
				case 184:
					offset = 69;
					break;
				case 185:
					offset = 53;
					break;
				case 186:
					offset = 230;
					break;
				case 187:
					offset = 144;
					break;
				case 188:
					offset = 218;
					break;
				case 189:
					offset = 3;
					break;
				case 190:
					offset = 150;
					break;
				case 191:
					offset = 204;
					break;
				case 192:
					offset = 250;
					break;
				case 193:
					offset = 211;
					break;
				case 194:
					offset = 99;
					break;
				case 195:
					offset = 20;
					break;
				case 196:
					offset = 81;
					break;
				case 197:
					offset = 100;
					break;
				case 198:
					offset = 51;
					break;
				case 199:
					offset = 9;
					break;
				case 200:
					offset = 10;
					break;
				case 201:
					offset = 139;
					break;
				case 202:
					offset = 77;
					break;
				case 203:
					offset = 46;
					break;
				case 204:
					offset = 205;
					break;
				case 205:
					offset = 63;
					break;
				case 206:
					offset = 175;
					break;
				case 207:
					offset = 2;
					break;
				case 208:
					offset = 13;
					break;
				case 209:
					offset = 220;
					break;
				case 210:
					offset = 112;
					break;
				case 211:
					offset = 91;
					break;
				case 212:
					offset = 50;
					break;
				case 213:
					offset = 23;
					break;
				case 214:
					offset = 190;
					break;
				case 215:
					offset = 117;
					break;
				case 216:
					offset = 178;
					break;
				case 217:
					offset = 156;
					break;
				case 218:
					offset = 246;
					break;
				case 219:
					offset = 44;
					break;
				case 220:
					offset = 209;
					break;
				case 221:
					offset = 106;
					break;
				case 222:
					offset = 228;
					break;
				case 223:
					offset = 252;
					break;
				case 224:
					offset = 75;
					break;
				case 225:
					offset = 127;
					break;
				case 226:
					offset = 200;
					break;
				case 227:
					offset = 109;
					break;
				case 228:
					offset = 89;
					break;
				case 229:
					offset = 71;
					break;
				case 230:
					offset = 120;
					break;
				case 231:
					offset = 239;
					break;
				case 232:
					offset = 158;
					break;
				case 233:
					offset = 67;
					break;
				case 234:
					offset = 96;
					break;
				case 235:
					offset = 199;
					break;
				case 236:
					offset = 92;
					break;
				case 237:
					offset = 215;
					break;
				case 238:
					offset = 151;
					break;
				case 239:
					offset = 255;
					break;
				case 240:
					offset = 169;
					break;
				case 241:
					offset = 28;
					break;
				case 242:
					offset = 122;
					break;
				case 243:
					offset = 195;
					break;
				case 244:
					offset = 164;
					break;
				case 245:
					offset = 128;
					break;
				case 246:
					offset = 213;
					break;
				case 247:
					offset = 129;
					break;
				case 248:
					offset = 30;
					break;
				case 249:
					offset = 90;
					break;
				case 250:
					offset = 16;
					break;
				case 251:
					offset = 172;
					break;
				case 252:
					offset = 222;
					break;
				case 253:
					offset = 140;
					break;
				case 254:
					offset = 214;
					break;
				default:
					offset = 219;
					break;
			}

			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}

			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}

			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}

			decodedStrings[index] = new String(chars).intern();
		}

		return decodedStrings[index];
	}

	static {
		final String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0013';
		int position = -1;
		int key = 184;
		boolean lastBlock = false;
		while (true) {
			position++;
			final char[] chunk = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 196;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 255;
						break;
					case 3:
						mask = 150;
						break;
					case 4:
						mask = 241;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 104;
						break;
				}
				chunk[index] = (char) (chunk[index] ^ (key ^ mask));
				index++;
			} while (index < chunk.length);
			decoded[count++] = new String(chunk).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			key = 232;
			lastBlock = true;
		}
		encodedStrings = decoded;
		decodedStrings = new String[22];
	}

}

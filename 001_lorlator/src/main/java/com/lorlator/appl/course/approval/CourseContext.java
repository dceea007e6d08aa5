/*
 * Gathers, for one approval step, the transcript, user, course type, catalog and optional
 * enrollment policy with its rule resolvers. All of these come through a single connection. The
 * package-level loadInto fills every field through the private load. Until it has run, every
 * getter returns null, and the catalog getters throw because courseType is still unset. The owner
 * step supplies the transcript and policy ids, and the static cascade flag decides which catalogs
 * and policy data are kept.
 */
package com.lorlator.appl.course.approval;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.CatalogItem;
import com.lorlator.appl.catalog.policy.EnrollmentPolicy;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.keyformat.RuleResolver;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.util.Validate;

import java.sql.Connection;

public final class CourseContext {
  final ApprovalQueueStep owner;
  private TranscriptRecord2 transcript;
  private Assignment user;
  private CourseOffering courseType;
  private CourseTerm standardCatalog;
  private com.lorlator.appl.enrollment.CourseSession alternateCatalog;
  private EnrollmentPolicy courseInfo;
  private RuleResolver primaryLink;
  private RuleResolver secondaryLink;
  private RuleResolver tertiaryLink;

  CourseContext(ApprovalQueueStep owner) {
    this.owner = owner;
  }

  /**
   * Each of the three resolvers stays null unless load found its rule non-blank. The primary
   * resolver comes from the renewal rule, the secondary from the cancellation rule and the
   * tertiary from the reinstatement rule.
   */
  public final RuleResolver getPrimaryLink()
  {
    return this.primaryLink;
  }

  public final RuleResolver getSecondaryLink()
  {
    return this.secondaryLink;
  }

  public final RuleResolver getTertiaryLink()
  {
    return this.tertiaryLink;
  }

  public final Assignment getUser()
  {
    return this.user;
  }

  public final TranscriptRecord2 getTranscript()
  {
    return this.transcript;
  }

  public final CourseOffering getCourseType()
  {
    return this.courseType;
  }

  /**
   * Both catalog getters return the session for the home kind and the term otherwise. This one
   * compares kinds with equals, while getCatalogItem compares them by reference.
   */
  public final CatalogLookup getCatalog()
  {
    return NavItem.homeItem.equals(this.courseType.getKind()) ? this.alternateCatalog : this.standardCatalog;
  }

  public final CatalogLookup getCatalogItem()
  {
    return this.courseType.getKind() == NavItem.homeItem ? this.alternateCatalog : this.standardCatalog;
  }

  public final EnrollmentPolicy getCourseInfo()
  {
    return this.courseInfo;
  }

  private final void load(ContextManager app, Connection connection) {
    this.transcript = new CourseRepository(connection).findTranscript(ApprovalQueueStep.transcriptId(this.owner));

    boolean cascade = ApprovalQueueStep.isCascade();
    this.user = Assignment.load(app, connection, this.transcript.getUserId());

    this.courseType = ((app != null ? app.getCourseManager().getCourseTypes() : CourseOffering.DEFAULT).resolve(connection, this.transcript.getCourseTypeId()));

    // For the home kind, the course type is cast to ObjectContainer. When cascade is off, it is
    // also cast to CourseGroup, so in that case it must implement both, and both catalogs get
    // filled.
    if (this.courseType.getKind() == NavItem.homeItem) {
      ObjectContainer container = (ObjectContainer)this.courseType;

      this.alternateCatalog = container.getSession(this.transcript.getItemKey());

      if (!(cascade))
      {
        CourseGroup group = (CourseGroup)this.courseType;

        this.standardCatalog = group.getTerm(this.transcript.getItemKey());
      }
    } else {
      CourseGroup group = (CourseGroup)this.courseType;

      this.standardCatalog = group.getTerm(this.transcript.getItemKey());
    }

    // Without an app, no policy is looked up, and the final assignment leaves courseInfo null.
    if (app != null) {
      this.courseInfo = app.getPolicies().findPolicy(connection, ApprovalQueueStep.policyId(this.owner));

      if (this.courseInfo == null) {
        return;
      }

      if (!(Validate.isBlank(this.courseInfo.getReinstatementRule())))
      {
        this.tertiaryLink = RuleResolver.create(app, connection, this.courseInfo.getReinstatementRule(), app.getConfig());
      }

      if (!(Validate.isBlank(this.courseInfo.getCancellationRule())))
      {
        this.secondaryLink = RuleResolver.create(app, connection, this.courseInfo.getCancellationRule(), app.getConfig());
      }

      if (!(Validate.isBlank(this.courseInfo.getEnrollmentRule())))
      {
        RuleResolver.create(app, connection, this.courseInfo.getEnrollmentRule(), app.getConfig());
      }

      // A blank renewal rule returns here, keeping courseInfo and any secondary or tertiary
      // resolver already set.
      if (Validate.isBlank(this.courseInfo.getRenewalRule()))
      {
        return;
      }

      this.primaryLink = RuleResolver.create(app, connection, this.courseInfo.getRenewalRule(), app.getConfig());

      // When a renewal rule exists, courseInfo survives only if cascade is on. For example, with
      // cascade off the primary resolver is set, but courseInfo is still cleared below.
      if (cascade) {
        return;
      }
    }

    this.courseInfo = null;
  }

  /**
   * Package-level entry to load. It must run before any getter returns data.
   */
  static void loadInto(CourseContext courseContext, ContextManager app, Connection connection)
  {
    courseContext.load(app, connection);
  }
}

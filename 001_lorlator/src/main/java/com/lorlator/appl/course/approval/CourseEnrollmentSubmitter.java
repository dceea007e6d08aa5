/*
 * Holds everything needed to enroll one course session and carries the enrollment out in submit.
 * submit checks the request, the enrollment rules and the course code length. It then runs the
 * enrollment processor, writes the enrollment record and turns matching catalog entries into
 * payment records. Finally it sets the app status, activates the session's assignment and
 * refreshes the course manager. All of this runs on the caller's connection, in that order.
 */
package com.lorlator.appl.course.approval;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.catalog.entries.CatalogEntry;
import com.lorlator.appl.catalog.entries.CatalogRecord;
import com.lorlator.appl.catalog.policy.EnrollmentRequest;
import com.lorlator.appl.catalog.policy.LearningObjectStatus;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.EnrollmentWriter;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.SignatureSource;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.payment.PaymentSummary;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DateFormatter;
import com.lorlator.util.MessageBundle;

import java.sql.Connection;
import java.util.Map;

public final class CourseEnrollmentSubmitter {
  public final ContextManager app;
  public final CourseActionContext course;
  public final SignatureSource eSignature;
  public final String courseCode;
  public final LearningObjectStatus offering;
  public final String sessionId;
  public final CalendarFactory context;
  public final String recordKey;
  public final MessageBundle gradeScale;
  public final ImmutableList<EnrollmentItem> items;
  public final String reason;

  public CourseEnrollmentSubmitter(ContextManager app, SignatureSource eSignature, CourseActionContext course, String courseCode, LearningObjectStatus offering, String sessionId, CalendarFactory context, String recordKey, MessageBundle gradeScale, ImmutableList<EnrollmentItem> items, String reason) {
    this.app = app;
    this.eSignature = eSignature;
    this.course = course;
    this.courseCode = courseCode;
    this.offering = offering;
    this.sessionId = sessionId;
    this.context = context;
    this.recordKey = recordKey;
    this.gradeScale = gradeScale;
    this.items = items;
    this.reason = reason;
  }

  /**
   * Same as the four-argument form, with sendNotification set to true.
   */
  public void submit(Connection connection, EnrollmentRequest request, boolean forced)
    throws SessionTokenProvider, ValidationException
  {
    submit(connection, request, forced, true);
  }

  public void submit(Connection connection, EnrollmentRequest request, boolean forced, boolean sendNotification)
    throws SessionTokenProvider, ValidationException
  {
    AssignmentIdHelper signature = this.eSignature.getHelper();
    boolean cascade = ApprovalQueueStep.isCascade();
    // Request validation always runs first, so its queries happen even when the rule check below
    // then rejects the submission.
    ImmutableList errors = request.validate(connection, this.course, this.sessionId);

    // forced skips only this rule check, which sets status code 17 before throwing. The error and
    // code-length checks below still apply.
    if ((!forced) && (this.app.getEnrollmentRules().blocksEnrollment(connection, this.course))) {
      this.app.getStatus().setCode(17);
      throw new SessionTokenProvider();
    }

    // A course code whose length is not in the configured set fails even when there are no errors.
    // For example, a five-character code with allowed lengths 6 and 8 throws with an empty error
    // list.
    if ((!errors.isEmpty()) || (!this.app.getSettings().getCodeLengths().contains(this.courseCode.length())))
    {
      throw new ValidationException(errors);
    }

    this.course.setCourseCode(this.courseCode);
    this.course.setSource(TranscriptSource.SELF);

    // The external id is passed when it is present; otherwise the course id is used.
    EnrollmentProcessor.process(this.app, connection, this.course, this.app.getSettings().getLocaleCode(), this.app.getNameFormat(), this.context, 
      this.app.getConfig(), request.options, false, signature, (this.course.getExternalId() == null ? 
      this.course.getCourseId() : this.course.getExternalId()), sendNotification);

    // The reason is written only for forced submissions; otherwise null is stored.
    EnrollmentWriter.write(connection, this.recordKey, this.sessionId, this.course.getCourseId(), forced ? this.reason : null);

    CatalogLookup catalog = (CatalogLookup)this.course.loadCatalog(connection);

    // With no catalog, the map is empty, so every item is skipped below and getContext is never
    // called on a null catalog.
    Map entries = catalog != null ? catalog.getEntries(this.course.getCatalogKeys(connection)) : ImmutableMap.of();

    PaymentSummary payments = new PaymentSummary(connection);
    for (EnrollmentItem item : this.items) {
      CatalogEntry entry = (CatalogEntry)entries.get(item.key);
      if (entry == null) continue;

      DateFormatter formatter = catalog.getContext(this.app, connection).getDateFormatter();

      CatalogRecord catalogRecord = new CatalogRecord(this.course.getUserId(), this.course.getCourseId(), this.course.getOfferingId(), this.course.getTitle(), item.key, entry.getPrice().format(this.gradeScale), item.detail, entry.formatDate(formatter, entry.getDate()));

      payments.insert(this.app.getCurrentUser(), catalogRecord, this.course.getCourseId(), -1, signature);

      // Items without a catalog entry are skipped and not counted. With cascade off, the loop
      // stops after the first item that produced a payment record.
      if (!cascade) {
        break;
      }
    }
    // Nothing is rolled back here. If a later step throws, the earlier writes stay on the
    // connection, and undoing them is left to the caller.
    this.app.getStatus().setCode(16);

    this.app.getAssignments().findAssignment(connection, this.sessionId).get().activate(this.app, connection);

    this.app.getCourseManager().refresh(connection, this.course.getOfferingId());
  }
}

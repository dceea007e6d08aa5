/*
 * Maps transaction codes to the classes listed in TRANSACTIONS and builds the container for one
 * code. classesByCode walks the list once, in order; TxServer calls it when building the
 * dispatcher servlet, which keeps the map and calls createContainer for a code the first time that
 * code is requested. The list order decides which class keeps a code that two classes claim, so
 * moving a line can change which class a request path reaches.
 */
package com.lorlator.txserver;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.transaction.Paths;
import com.lorlator.transaction.RequiredPermission;

/**
 * The transactions that the dispatcher serves, by transaction code. A class's codes come from its
 * {@link Paths}, else from its simple name; a code taken by a class listed before is served under the
 * class's qualified name. One with {@link RequiredPermission} (or an
 * {@link EkpTxMeta} that asks for it) needs a signed-in user; one without is open to anonymous
 * callers, who carry no CSRF token.
 */
final class TransactionRegistry {

    /** Every transaction class of the program: add one line per class. */
    static final List<Class<?>> TRANSACTIONS = Arrays.<Class<?>>asList(
            com.lorlator.tx.appraisal.NewAssessmentTemplate.class,
            com.lorlator.tx.appraisal.DesignFormSection.class,
            com.lorlator.tx.appraisal.PreviewAppraisalForm.class,
            com.lorlator.tx.certification.NewCertification.class,
            com.lorlator.tx.certification.PreviewRenewalDates.class,
            com.lorlator.tx.catalog.ScheduleSession.class,
            com.lorlator.tx.catalog.EditModuleBundle.class,
            com.lorlator.tx.catalog.ExportBundleTranslations.class,
            com.lorlator.tx.catalog.EditCatalogItem.class,
            com.lorlator.tx.catalog.ValidateCharges.class,
            com.lorlator.tx.catalog.ListOptions.class,
            com.lorlator.tx.catalog.ListSelectableTerms.class,
            com.lorlator.tx.catalog.SearchSessionsByAttributes.class,
            com.lorlator.tx.catalog.EditEnrollmentPolicy.class,
            com.lorlator.tx.knowledgecenter.CourseHome.class,
            com.lorlator.tx.catalog.ResourcePlanner.class,
            com.lorlator.tx.catalog.ShowBookingSchedule.class,
            com.lorlator.tx.catalog.importer.contentpackage.ImportContentPackage.class,
            com.lorlator.tx.catalog.payment.CartSummary.class,
            com.lorlator.tx.system.datagenerate.DataGenerator.class,
            com.lorlator.tx.dataload.ReadExcelData.class,
            com.lorlator.tx.system.PermissionsTX.class,
            com.lorlator.tx.test.deliver.ShowResult.class,
            com.lorlator.tx.transaction.news.EditNews.class,
            com.lorlator.tx.transaction.news.DeleteNews.class,
            com.lorlator.tx.user.SetSelfRegistrationTX.class,
            com.lorlator.tx.user.SelectLanguage.class,
            com.lorlator.tx.user.MatchUserCriteria.class,
            com.lorlator.tx.workflow.EditNotificationRule.class,
            com.lorlator.tx.catalog.EditEnrollmentOptions.class,
            com.lorlator.tx.course.SubmitEnrollment.class,
            com.lorlator.tx.course.UpdateProgramEnrollments.class,
            com.lorlator.tx.course.SubmitCourseTranscripts.class,
            com.lorlator.tx.course.CourseListing.class,
            com.lorlator.tx.transcript.EditExternalTraining.class,
            com.lorlator.tx.transcript.ExportTranscript.class,
            com.lorlator.tx.transcript.MatchEquivalencies.class,
            com.lorlator.oauth.VerifyAuthorizeTx.class,
            com.lorlator.oauth.initiate.InitiateTx.class,
            com.lorlator.tx.course.learningspace.KCBrowser.class,
            com.lorlator.tx.course.learningspace.KCAssessmentWorkflowBrowser.class,
            com.lorlator.tx.course.learningspace.KCCertificationBrowser.class,
            com.lorlator.tx.course.learningspace.KCContactGroupMembersBrowser.class,
            com.lorlator.tx.course.learningspace.KCContactInstructorsBrowser.class,
            com.lorlator.tx.course.learningspace.KCFileShareAreaBrowser.class,
            com.lorlator.tx.course.learningspace.KCForumBrowser.class,
            com.lorlator.tx.course.learningspace.KCNewsBrowser.class,
            com.lorlator.tx.course.learningspace.KCPeerCommentsBrowser.class,
            com.lorlator.tx.course.learningspace.KCPersonalNotebookBrowser.class,
            com.lorlator.tx.course.learningspace.KCResourceBrowser.class,
            com.lorlator.tx.course.learningspace.KCTranscriptBrowser.class,
            com.lorlator.tx.course.learningspace.CourseSessionContent.class,
            com.lorlator.tx.cache.ShowCachedHeading.class,
            com.lorlator.tx.cache.ShowCachedHeader.class,
            com.lorlator.tx.view.ShowTextBlock.class,
            com.lorlator.tx.screen.OfflineMenu.class,
            com.lorlator.tx.screen.CareerLeft.class,
            com.lorlator.tx.screen.CareerTop.class,
            com.lorlator.tx.screen.ConfiguredSideMenus.class,
            com.lorlator.tx.screen.ConfiguredTopMenus.class,
            com.lorlator.tx.system.exchangeserver.SetExchangeServer.class,
            com.lorlator.tx.accounts.PrintInvoice.class,
            com.lorlator.tx.learningpath.DisplayLearningPath.class,
            com.lorlator.gadgets.AssignedJobProfilesGadgetTx.class,
            com.lorlator.tx.comp.OfferedLearning.class,
            com.lorlator.tx.accounts.PrintTokenPurchaseInvoice.class,
            com.lorlator.tx.tincan.TincanStatementLogBrowser.class,
            com.lorlator.tx.tincan.AdminTincanStatementLogBrowser.class,
            com.lorlator.tx.tincan.TincanLOActivity.class,
            com.lorlator.tx.report.RunReport.class,
            com.lorlator.tx.report.ReportR303.class,
            com.lorlator.tx.report.CertificationMemberReport.class,
            com.lorlator.tx.report.MemberScoreReport.class,
            com.lorlator.tx.report.CourseStatusChart.class,
            com.lorlator.tx.report.wizard.Form.class,
            com.lorlator.tx.report.ScheduleReport.class,
            com.lorlator.tx.report.DownloadScheduledReport.class,
            com.lorlator.mekp.client.tx.ManualSync.class,
            com.lorlator.tx.manager.ReviewEnrollment.class,
            com.lorlator.tx.manager.DecideApprovalStep.class,
            com.lorlator.tx.manager.ManageLearningList.class,
            com.lorlator.tx.manager.TaskList.class,
            com.lorlator.tx.course.learningspace.ProgramModuleEnrollmentApproval.class,
            com.lorlator.custom.porsche.tx.course.learningspace.ProgramModuleEnrollmentApproval.class,
            com.lorlator.custom.porsche.tx.manager.BulkPrintParticipants.class,
            com.lorlator.custom.kaiser.tx.ReportR129K.class,
            com.lorlator.custom.competency.transfer.ExportCourse.class,
            com.lorlator.custom.courselist.CourseList.class,
            com.lorlator.custom.form.year.ShowUserForm.class,
            com.lorlator.custom.selfreg.SelfRegistration.class,
            com.lorlator.custom.m.d.LdsListTran.class,
            com.lorlator.custom.m.d.LdsHomeTx.class,
            com.lorlator.tx.home.CatalogHomeTx.class,
            com.lorlator.tx.home.MyEnrollments.class,
            com.lorlator.tx.report.ReportR210C.class,
            com.lorlator.custom.porsche.tx.manager.PorscheZPTListParticipants.class,
            com.lorlator.custom.porsche.tx.manager.PorscheZPTManageParticipants.class,
            com.lorlator.custom.porsche.tx.manager.PorscheZPTRemoveParticipants.class,
            com.lorlator.custom.porsche.tx.manager.ReviewEnrollment.class,
            com.lorlator.custom.porsche.tx.manager.UserAccountApproval.class,
            com.lorlator.custom.porsche.tx.performancereview.PorscheZPTListChangeHistory.class,
            com.lorlator.custom.porsche.tx.performancereview.PorscheZPTListMyCertificationHistory.class,
            com.lorlator.custom.porsche.tx.performancereview.PorscheZPTMyCertificationHistory.class,
            com.lorlator.custom.porsche.tx.performancereview.PorscheZPTReviewCertificationHistory.class,
            com.lorlator.custom.porsche.tx.performancereview.PorscheZPTReviewListCertificationHistory.class,
            com.lorlator.custom.porsche.tx.performancereview.ZPTPercentageOfCompleteness.class,
            com.lorlator.tx.user.SetUser.class,
            com.lorlator.appl.user.SaveAttributeValues.class,
            com.lorlator.tx.test.manage.CreateQList.class,
            com.lorlator.tx.test.manage.EditRand.class,
            com.lorlator.tx.test.manage.PublishTestForm.class,
            com.lorlator.tx.test.manage.PrintTestForm.class,
            com.lorlator.tx.test.manage.ManageExamParticipants.class,
            com.lorlator.tx.question.ApproveQuestion.class,
            com.lorlator.tx.exam.ExamManagerFront.class,
            com.lorlator.tx.exam.ExamManagerPanel.class,
            com.lorlator.tx.exam.ExamManagerStatus.class,
            com.lorlator.tx.exam.GradeAnswerSheet.class,
            com.lorlator.tx.exam.review.ExamSummary.class,
            com.lorlator.tx.exam.review.ExamRegrade.class,
            com.lorlator.tx.question.SetTP.class,
            com.lorlator.tx.question.SetPoolDefaults.class,
            com.lorlator.tx.catalog.EditSessionDetails.class,
            com.lorlator.tx.attendance.ShowAttendance.class,
            com.lorlator.tx.attendance.ShowAttendanceDetail.class,
            com.lorlator.tx.catalog.PickCatalogFolder.class,
            com.lorlator.tx.comp.EditCompetencyRecord.class,
            com.lorlator.tx.comp.SetUserRequirements.class,
            com.lorlator.tx.comp.ListEquivalencyRules.class,
            com.lorlator.tx.comp.EditCompetency.class,
            com.lorlator.assessment.SaveQuestion.class,
            com.lorlator.tx.report.GroupSummaryReport.class,
            com.lorlator.tx.report.LearnerCourseReport.class,
            com.lorlator.tx.report.GroupScoreReport.class,
            com.lorlator.tx.catalog.RequestRegistration.class,
            com.lorlator.tx.catalog.ViewCatalogEntry.class);

    /**
     * Holds only static members, so it is never instantiated.
     */
    private TransactionRegistry() {
    }

    /** The transaction classes by code. */
    static Map<String, Class<?>> classesByCode() {
        // A LinkedHashMap keeps entries in the order they were put, so iterating the result
        // follows the order of TRANSACTIONS and each class's own Paths values.
        Map<String, Class<?>> classes = new LinkedHashMap<String, Class<?>>();
        // Each class is visited once, so a class listed twice is processed twice; its second pass
        // meets codes it already holds and puts itself under its qualified name.
        for (Class<?> transactionClass : TRANSACTIONS) {
            // getAnnotation returns null when the class has no Paths, which selects the
            // simple-name branch below.
            Paths paths = transactionClass.getAnnotation(Paths.class);
            // With Paths, every value becomes a code, so one class can answer to several codes;
            // without it the single code is the simple name, e.g. ViewCatalogEntry for
            // com.lorlator.tx.catalog.ViewCatalogEntry.
            for (String code : paths != null ? Arrays.asList(paths.value()) : Arrays.asList(transactionClass.getSimpleName())) {
                // A code already taken keeps its first class, and the later class is stored under
                // getName() instead. For example, if two listed classes both have the simple name
                // ReviewEnrollment and neither has Paths, the earlier one claims ReviewEnrollment
                // and the later one is reached only by its fully qualified name. The qualified
                // name is not itself checked for a clash, so a put under it replaces any entry
                // with that key.
                classes.put(classes.containsKey(code) ? transactionClass.getName() : code, transactionClass);
            }
        }
        // Returns a new mutable map on each call; callers that share it decide its thread use.
        return classes;
    }

    /**
     * Feature and access level come from the class's {@link EkpTxMeta} where it has one, else (in
     * the container) from its {@link RequiredPermission}.
     */
    static TransactionContainer createContainer(String code, Class<?> transactionClass) {
        // Read once per container; when present it decides authentication and supplies feature and
        // access level directly.
        EkpTxMeta meta = transactionClass.getAnnotation(EkpTxMeta.class);
        // With EkpTxMeta, its requiresAuthentication flag alone decides, and RequiredPermission is
        // not consulted: meta asking for no authentication makes the class anonymous even if it
        // also has RequiredPermission. Without EkpTxMeta, a class with RequiredPermission needs a
        // signed-in user and one without it is anonymous.
        boolean anonymous = meta != null ? !meta.requiresAuthentication() : transactionClass.getAnnotation(RequiredPermission.class) == null;
        // Without EkpTxMeta, feature and access level are passed as null. Apart from the class,
        // code, feature and access level, every argument is either a constant or the anonymous
        // value or its negation, so two classes with the same annotations get containers that
        // differ only in class, code, feature and access level.
        return new TransactionContainer(transactionClass, meta == null ? null : meta.feature(), meta == null ? null : meta.accessLevel(), !anonymous, false, false, code,
                anonymous, anonymous, false, null, false, anonymous, null, null, anonymous, null, false, false);
    }
}

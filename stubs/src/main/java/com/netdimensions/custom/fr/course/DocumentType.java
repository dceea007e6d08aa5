// Stand-in for the JAXB class generated from the Fresenius course XML schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions.custom.fr.course;

import java.util.List;

/**
 * Holds a course document as a plain bean whose scalar values and nested holder objects stay null
 * until set. Each list holder (catalogs, audiences, exam ids, sessions, module attributes) makes
 * its list when it is built and hands out that same mutable list, so callers add entries through
 * the getter, as no setter exists. No accessor checks or copies what it gets or returns.
 */
public class DocumentType {

    private Catalogs catalogs;

    public Catalogs getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(Catalogs value) {
        this.catalogs = value;
    }

    private ESignatures eSignatures;

    public ESignatures getESignatures() {
        return eSignatures;
    }

    public void setESignatures(ESignatures value) {
        this.eSignatures = value;
    }

    private Audiences audiences;

    public Audiences getAudiences() {
        return audiences;
    }

    public void setAudiences(Audiences value) {
        this.audiences = value;
    }

    private Exams exams;

    public Exams getExams() {
        return exams;
    }

    public void setExams(Exams value) {
        this.exams = value;
    }

    private String certification;

    public String getCertification() {
        return certification;
    }

    public void setCertification(String value) {
        this.certification = value;
    }

    private Evaluation evaluation;

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluation value) {
        this.evaluation = value;
    }

    private String enrollmentPolicy;

    public String getEnrollmentPolicy() {
        return enrollmentPolicy;
    }

    public void setEnrollmentPolicy(String value) {
        this.enrollmentPolicy = value;
    }

    private ContentObjectType contentObject;

    public ContentObjectType getContentObject() {
        return contentObject;
    }

    public void setContentObject(ContentObjectType value) {
        this.contentObject = value;
    }

    private Sessions sessions;

    public Sessions getSessions() {
        return sessions;
    }

    public void setSessions(Sessions value) {
        this.sessions = value;
    }

    private String permissionTemplate;

    public String getPermissionTemplate() {
        return permissionTemplate;
    }

    public void setPermissionTemplate(String value) {
        this.permissionTemplate = value;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    private YesOrNoType showInCatalog;

    public YesOrNoType getShowInCatalog() {
        return showInCatalog;
    }

    public void setShowInCatalog(YesOrNoType value) {
        this.showInCatalog = value;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    private ModuleAttributes moduleAttributes;

    public ModuleAttributes getModuleAttributes() {
        return moduleAttributes;
    }

    public void setModuleAttributes(ModuleAttributes value) {
        this.moduleAttributes = value;
    }

    public static class Catalogs {

        private final List<String> catalog = new java.util.ArrayList<>();

        public List<String> getCatalog() {
            return catalog;
        }
    }

    public static class ESignatures {

        private CourseAction courseWithdrawal;

        public CourseAction getCourseWithdrawal() {
            return courseWithdrawal;
        }

        public void setCourseWithdrawal(CourseAction value) {
            this.courseWithdrawal = value;
        }

        private CourseAction courseUpdateDelete;

        public CourseAction getCourseUpdateDelete() {
            return courseUpdateDelete;
        }

        public void setCourseUpdateDelete(CourseAction value) {
            this.courseUpdateDelete = value;
        }

        private CourseAction courseLaunch;

        public CourseAction getCourseLaunch() {
            return courseLaunch;
        }

        public void setCourseLaunch(CourseAction value) {
            this.courseLaunch = value;
        }

        private CourseAction courseImporter;

        public CourseAction getCourseImporter() {
            return courseImporter;
        }

        public void setCourseImporter(CourseAction value) {
            this.courseImporter = value;
        }

        private CourseAction courseFinish;

        public CourseAction getCourseFinish() {
            return courseFinish;
        }

        public void setCourseFinish(CourseAction value) {
            this.courseFinish = value;
        }

        private CourseAction examLaunch;

        public CourseAction getExamLaunch() {
            return examLaunch;
        }

        public void setExamLaunch(CourseAction value) {
            this.examLaunch = value;
        }

        private CourseAction transcriptModifiedWizard;

        public CourseAction getTranscriptModifiedWizard() {
            return transcriptModifiedWizard;
        }

        public void setTranscriptModifiedWizard(CourseAction value) {
            this.transcriptModifiedWizard = value;
        }

        private CourseAction transcriptModifiedReviewer;

        public CourseAction getTranscriptModifiedReviewer() {
            return transcriptModifiedReviewer;
        }

        public void setTranscriptModifiedReviewer(CourseAction value) {
            this.transcriptModifiedReviewer = value;
        }

        private CourseAction transcriptModifiedCatalog;

        public CourseAction getTranscriptModifiedCatalog() {
            return transcriptModifiedCatalog;
        }

        public void setTranscriptModifiedCatalog(CourseAction value) {
            this.transcriptModifiedCatalog = value;
        }

        private CourseAction transcriptAttendance;

        public CourseAction getTranscriptAttendance() {
            return transcriptAttendance;
        }

        public void setTranscriptAttendance(CourseAction value) {
            this.transcriptAttendance = value;
        }

        private YesOrNoType require;

        public YesOrNoType getRequire() {
            return require;
        }

        public void setRequire(YesOrNoType value) {
            this.require = value;
        }
    }

    public static class Audiences {

        private final List<String> audience = new java.util.ArrayList<>();

        public List<String> getAudience() {
            return audience;
        }
    }

    public static class Exams {

        private YesOrNoType mandatory;

        public YesOrNoType getMandatory() {
            return mandatory;
        }

        public void setMandatory(YesOrNoType value) {
            this.mandatory = value;
        }

        private final List<String> examId = new java.util.ArrayList<>();

        public List<String> getExamId() {
            return examId;
        }
    }

    public static class Evaluation {

        private YesOrNoType mandatory;

        public YesOrNoType getMandatory() {
            return mandatory;
        }

        public void setMandatory(YesOrNoType value) {
            this.mandatory = value;
        }

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }
    }

    public static class Sessions {

        private final List<SessionType> session = new java.util.ArrayList<>();

        public List<SessionType> getSession() {
            return session;
        }
    }

    public static class ModuleAttributes {

        private final List<ModuleAttributeType> moduleAttribute = new java.util.ArrayList<>();

        public List<ModuleAttributeType> getModuleAttribute() {
            return moduleAttribute;
        }
    }
}

package com.lorlator.appl.course;

/** A prerequisite of a learning module. */
public class Prerequisite {

	/** The course to be completed first; null where none is named. */
	private final String courseId;

	public Prerequisite() {
		this(null);
	}

	public Prerequisite(String courseId) {
		this(courseId, null, null);
	}

	public Prerequisite(String courseId, String title, com.lorlator.appl.nav.NavItem learningType) {
		this.courseId = courseId;
		this.title = title;
		this.learningType = learningType;
	}

	/** The title of the course to be completed first. */
	private final String title;

	/** The kind of learning object the course is. */
	private final com.lorlator.appl.nav.NavItem learningType;

	public String getTitle() {
		return title;
	}

	public com.lorlator.appl.nav.NavItem getLearningType() {
		return learningType;
	}

	/** The key of the group the prerequisite is listed in: its check type and whether all of the group must be met. */
	public PrerequisiteKey generateKeyByCheckTypeAndLogic() {
		return new PrerequisiteKey(checkType.code + (useAndPrereqBusinessLogic ? "&" : "|"));
	}

	public String getCourseId() {
		return courseId;
	}

	/** The same as {@link #getCourseId()}: the learning object to be completed first. */
	public String getLearningId() {
		return courseId;
	}

	/** Whether an enrollment that ended with the result had its prerequisites: all but one missing required items did. */
	public static boolean isPrerequisiteFulfilled(EnrollResult result) {
		return result != EnrollResult.ENROLLED_MISSING_REQUIRED_ITEMS;
	}

	private CourseItem checkType = CourseItem.DEFAULT_CHECKTYPE;

	private boolean useAndPrereqBusinessLogic;

	private final java.util.List<com.lorlator.appl.catalog.equivalency.SubstituteModule> substitutes =
			new java.util.ArrayList<com.lorlator.appl.catalog.equivalency.SubstituteModule>();

	/** How the prerequisite is checked. */
	public CourseItem getCheckType() {
		return checkType;
	}

	/** Whether all of the module's prerequisites must be met (else one of them). */
	public boolean isUseAndPrereqBusinessLogic() {
		return useAndPrereqBusinessLogic;
	}

	public void addSubstituteModule(com.lorlator.appl.catalog.equivalency.SubstituteModule substitute) {
		substitutes.add(substitute);
	}

	/** The prerequisite and its substitutes: their ids, comma-separated. */
	public String valueOfSubstitutes(java.net.URI uri, String moduleId, String displayId) {
		StringBuilder value = new StringBuilder(getLearningId() == null ? "" : getLearningId());
		String separator = getLearningId() == null ? "" : ", ";
		for (com.lorlator.appl.catalog.equivalency.SubstituteModule substitute : substitutes) {
			value.append(separator).append(substitute.getDisplayId());
			separator = ", ";
		}
		return value.toString();
	}
}

package com.lorlator.appl.appraisal.model;

import java.sql.Timestamp;
import java.util.EnumMap;
import java.util.Map;

/**
 * A competency assessment template: its name, texts and dates, when each type of reviewer takes part, what is shown
 * and rated by whom, where competencies may come from, and its reminder e-mails. A new template has no id.
 */
public class SectionImpl {

	/** A number of days. */
	public static final class Days {

		private final int value;

		Days(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private String id;

	private String name;

	private String description;

	private String instructions;

	private Timestamp startDate;

	private Timestamp endDate;

	private final Map<ReviewerType, ReviewerTiming> timings = new EnumMap<ReviewerType, ReviewerTiming>(ReviewerType.class);

	private final Map<ReminderType, String> reminderTemplateIds = new EnumMap<ReminderType, String>(ReminderType.class);

	private final Map<ReminderType, String> reminderTemplateNames = new EnumMap<ReminderType, String>(ReminderType.class);

	private int reminderDays;

	private boolean shownToReviewer;

	private boolean shownToAppraisee;

	private boolean critical;

	private boolean highPriority;

	private boolean ratedByReviewer;

	private boolean ratedByAppraisee;

	private boolean ratedByLineManager;

	private boolean ratedByPeers;

	private boolean ratedBySubordinates;

	private boolean templateCompetencies;

	private boolean newCompetencies;

	private boolean libraryCompetencies;

	public SectionImpl() {
		for (final ReviewerType type : ReviewerType.values()) {
			timings.put(type, new ReviewerTiming(type));
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getInstructions() {
		return instructions;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	/** When the reviewers of the type take part. */
	public ReviewerTiming getTiming(final ReviewerType type) {
		return timings.get(type);
	}

	public ReviewerTiming getPrimaryTiming() {
		return getTiming(ReviewerType.PRIMARY);
	}

	public ReviewerTiming getRevieweeTiming() {
		return getTiming(ReviewerType.REVIEWEE);
	}

	/** The id of the e-mail template of the reminder; null where it sends none. */
	public String getReminderTemplateId(final ReminderType type) {
		return reminderTemplateIds.get(type);
	}

	public String getReminderTemplateName(final ReminderType type) {
		return reminderTemplateNames.get(type);
	}

	/** How many days before the assessment is due the reminder during it is sent. */
	public Days getReminderDays() {
		return new Days(reminderDays);
	}

	public boolean isShownToReviewer() {
		return shownToReviewer;
	}

	public boolean isShownToAppraisee() {
		return shownToAppraisee;
	}

	public boolean isCritical() {
		return critical;
	}

	public boolean isHighPriority() {
		return highPriority;
	}

	public boolean isRatedByReviewer() {
		return ratedByReviewer;
	}

	public boolean isRatedByAppraisee() {
		return ratedByAppraisee;
	}

	public boolean isRatedByLineManager() {
		return ratedByLineManager;
	}

	public boolean isRatedByPeers() {
		return ratedByPeers;
	}

	public boolean isRatedBySubordinates() {
		return ratedBySubordinates;
	}

	public boolean allowsTemplateCompetencies() {
		return templateCompetencies;
	}

	public boolean allowsNewCompetencies() {
		return newCompetencies;
	}

	public boolean allowsLibraryCompetencies() {
		return libraryCompetencies;
	}
}

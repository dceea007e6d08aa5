/*
 * Holds what a learner's course home page shows. The constructor fixes the offering, the learner's
 * entry, the course info, the current section and the section addresses. Everything else is a
 * public field, set after construction and read back through getters, with defaults where nothing
 * is set. The nested classes group the course's identity, its localized texts and its ratings.
 */
package com.lorlator.appl.course.overview;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.assignment.SessionProgress;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.dao.metadata.CourseMetadata;
import com.lorlator.net.UrlBuilder;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.view.course.block.CourseBlock;

/** What a learner's course home page shows: the course, the learner's entry in it and the sections on offer. */
public class CourseHomeModel {

	/** The course as the learner is enrolled in it. */
	public static class CourseInfo {

		public final String title;

		public final String courseCode;

		public final NavItem navItem;

		public final CourseMetadata metadata;

		public Integer duration;

		public String scheduleKey;

		public String courseNumber;

		public String revision;

		public boolean flagged;

		/**
		 * Only these four are fixed; duration, scheduleKey, courseNumber and revision stay null
		 * and flagged stays false until a caller sets them.
		 */
		public CourseInfo(String title, String courseCode, NavItem navItem, CourseMetadata metadata) {
			this.title = title;
			this.courseCode = courseCode;
			this.navItem = navItem;
			this.metadata = metadata;
		}

		/**
		 * A new pair is built on each call, with the title first and the course code as the id;
		 * for example, title "Safety Basics" and code "SB-101".
		 */
		public AttributeValueInfo getTitleAndId() {
			return new AttributeValueInfo(title, courseCode);
		}

		public NavItem getNavItem() {
			return navItem;
		}

		public CourseMetadata getMetadata() {
			return metadata;
		}

		public boolean isFlagged() {
			return flagged;
		}
	}

	/** The course's texts in the learner's language. */
	public static class LocalizedContent {

		private final String description;

		private final String summary;

		private final List<String> labels;

		private final List<String> tags;

		/**
		 * The lists are kept as given, not copied, so later changes by the caller show through the
		 * getters.
		 */
		public LocalizedContent(String description, String summary, List<String> labels, List<String> tags) {
			this.description = description;
			this.summary = summary;
			this.labels = labels;
			this.tags = tags;
		}

		public String getDescription() {
			return description;
		}

		public String getSummary() {
			return summary;
		}

		public List<String> getLabels() {
			return labels;
		}

		public List<String> getTags() {
			return tags;
		}
	}

	/** The learners' ratings of the course: their number and average. */
	public static class PeerRatings {

		public final int count;

		public final double average;

		/**
		 * Count and average are stored independently, and nothing checks that they agree.
		 */
		public PeerRatings(int count, double average) {
			this.count = count;
			this.average = average;
		}
	}

	private final CourseOffering course;

	private final CourseEntry entry;

	private final CourseInfo courseInfo;

	private final CourseSection currentSection;

	/**
	 * The map is stored and returned as the same instance, so its iteration order is whatever the
	 * caller's map gives.
	 */
	private final Map<CourseSection, UrlBuilder> sectionUrls;

	/**
	 * localizedContent, enrollment and sessionProgress stay null until they are set.
	 */
	public LocalizedContent localizedContent;

	public EnrollmentStatus enrollment;

	public SessionProgress sessionProgress;

	/**
	 * Starts as zero ratings with an average of 0, so an unrated course gets an object rather than
	 * null.
	 */
	public PeerRatings peerRatings = new PeerRatings(0, 0);

	/**
	 * Collections.emptyList is immutable, so adding to these defaults throws
	 * UnsupportedOperationException; assign a new list instead.
	 */
	public List<CourseBlock> customBlocks = Collections.emptyList();

	public List<PrerequisiteItem> prerequisites = Collections.emptyList();

	public String termContext;

	public String launchMode;

	public boolean embedded;

	/**
	 * heading and launchable default to true, while every other flag defaults to false.
	 */
	public boolean heading = true;

	public boolean assignments;

	public boolean courseDetails;

	public boolean launchable = true;

	public boolean launchWarning;

	/**
	 * No argument is checked, so any of them may be null.
	 */
	public CourseHomeModel(CourseOffering course, CourseEntry entry, CourseInfo courseInfo,
			CourseSection currentSection, Map<CourseSection, UrlBuilder> sectionUrls) {
		this.course = course;
		this.entry = entry;
		this.courseInfo = courseInfo;
		this.currentSection = currentSection;
		this.sectionUrls = sectionUrls;
	}

	public CourseOffering getCourse() {
		return course;
	}

	public CourseEntry getEntry() {
		return entry;
	}

	public CourseInfo getCourseInfo() {
		return courseInfo;
	}

	public CourseSection getCurrentSection() {
		return currentSection;
	}

	/** The sections on offer with their addresses. */
	public Map<CourseSection, UrlBuilder> getSectionUrls() {
		return sectionUrls;
	}

	public LocalizedContent getLocalizedContent() {
		return localizedContent;
	}

	public EnrollmentStatus getEnrollment() {
		return enrollment;
	}

	public SessionProgress getSessionProgress() {
		return sessionProgress;
	}

	public PeerRatings getPeerRatings() {
		return peerRatings;
	}

	public List<CourseBlock> getCustomBlocks() {
		return customBlocks;
	}

	public List<PrerequisiteItem> getPrerequisites() {
		return prerequisites;
	}

	public String getTermContext() {
		return termContext;
	}

	public String getLaunchMode() {
		return launchMode;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public boolean showsHeading() {
		return heading;
	}

	public boolean hasAssignments() {
		return assignments;
	}

	/** Whether the texts come from the course itself rather than the learner's offering. */
	public boolean usesCourseDetails() {
		return courseDetails;
	}

	public boolean canLaunch() {
		return launchable;
	}

	public boolean showsLaunchWarning() {
		return launchWarning;
	}
}

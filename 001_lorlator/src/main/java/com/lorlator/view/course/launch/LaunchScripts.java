package com.lorlator.view.course.launch;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;

/** The scripts that launch a course, and the term selector of a course group. */
public final class LaunchScripts {

	private LaunchScripts() {
	}

	/** The address that launches the course. */
	public static String launchUrl(String baseUrl, String courseId, NavItem type, String courseNumber, String revision,
			boolean newWindow, String launchMode) {
		StringBuilder url = new StringBuilder(baseUrl).append("?TX=LaunchCourse&id=").append(courseId);
		if (courseNumber != null) {
			url.append("&number=").append(courseNumber);
		}
		if (revision != null) {
			url.append("&revision=").append(revision);
		}
		if (launchMode != null) {
			url.append("&mode=").append(launchMode);
		}
		url.append("&window=").append(newWindow ? 'Y' : 'N');
		return url.toString();
	}

	/** The script that opens the launch address in a window of the name. */
	public static String launchScript(ContextManager contextManager, CourseOffering offering, String url,
			String encryptedCourse, String source, String windowName, ResourceBundle bundle) {
		return "window.open('" + StringEscapeUtils.escapeEcmaScript(url + "&course=" + encryptedCourse + "&source="
				+ source) + "', '" + StringEscapeUtils.escapeEcmaScript(windowName) + "'); return false;";
	}

	/** The options of the group's term selector with the enrolled term selected. */
	public static Option[] termOptions(PageContext context, CourseTerm enrolledTerm, String termContext,
			boolean selected) {
		if (enrolledTerm == null) {
			return new Option[0];
		}
		Option option = new Option(enrolledTerm.getId(), enrolledTerm.getId());
		option.setSelected(selected);
		return new Option[] { option };
	}

	/** The term selector of a course group. */
	public static Element groupTermSelector(PageContext context, NavItem type, String deliveryType,
			String dateDisplayMode, EnrollmentStatus enrollment, Option[] options, String termContext) {
		Select select = new Select("term");
		select.addElement(options);
		return select;
	}
}

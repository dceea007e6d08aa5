package com.lorlator.tx.catalog1;

import java.util.ResourceBundle;

import com.lorlator.appl.course.overview.CourseHomeModel;

/** The peer ratings of a course as markup. */
public final class CommentRenderer {

	private CommentRenderer() {
	}

	/** Appends the title and the average rating (one star per point) with the number of ratings. */
	public static void appendRatings(ResourceBundle bundle, StringBuilder out, CourseHomeModel.PeerRatings ratings,
			String title, String documentRoot) {
		out.append("<span class=\"rating-title\">").append(title).append("</span> ");
		int stars = (int) Math.round(ratings.average);
		for (int i = 0; i < stars; i++) {
			out.append("<img src=\"").append(documentRoot).append("/images/star.gif\" alt=\"*\"/>");
		}
		out.append(" (").append(ratings.count).append(')');
	}
}

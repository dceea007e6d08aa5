package com.lorlator.view.course;

import com.lorlator.appl.course.CourseEntry;
import com.lorlator.core.UserSession;
import com.lorlator.view.ViewContext2;

/** What a course list's launch link is built from. */
public class LaunchParams {

	public final String baseUrl;

	public final CourseEntry course;

	public final String returnStr;

	public final UserSession userSession;

	/** The id of the user whose list is shown; blank for the signed-in user's own. */
	public final String userId;

	public final boolean singleRoo;

	public final String cacheId;

	public final boolean autoLaunch;

	public final ViewContext2 viewContext;

	public LaunchParams(String baseUrl, CourseEntry course, String returnStr, UserSession userSession, String userId,
			boolean singleRoo, String cacheId, boolean autoLaunch, ViewContext2 viewContext) {
		this.baseUrl = baseUrl;
		this.course = course;
		this.returnStr = returnStr;
		this.userSession = userSession;
		this.userId = userId;
		this.singleRoo = singleRoo;
		this.cacheId = cacheId;
		this.autoLaunch = autoLaunch;
		this.viewContext = viewContext;
	}
}

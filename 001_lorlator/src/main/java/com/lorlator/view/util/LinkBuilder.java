package com.lorlator.view.util;

import com.lorlator.appl.CourseOffering;
import com.lorlator.transaction.TransactionContext;

import org.apache.commons.lang3.StringEscapeUtils;

/** Builds the links of course lists. */
public class LinkBuilder {

	private final TransactionContext txContext;

	public LinkBuilder(TransactionContext txContext) {
		this.txContext = txContext;
		this.contextManager = txContext.getContextManager();
	}

	private final com.lorlator.core.ContextManager contextManager;

	/** A builder for the page's user. */
	public LinkBuilder(com.lorlator.view.ViewContext2 viewContext) {
		this(viewContext.getContextManager(), viewContext.getUserSession());
	}

	/** A builder for the course lists of the user's session. */
	public LinkBuilder(com.lorlator.core.ContextManager contextManager, com.lorlator.core.UserSession userSession) {
		this.txContext = null;
		this.contextManager = contextManager;
	}

	/** The URL of the course's page in the catalog. */
	public String getLink(CourseOffering offering) {
		return contextManager.getUrl("catalog/courseDetails") + "?courseId=" + offering.getId();
	}

	/** Whether the user may open the course: it is available. */
	public boolean hasAccess(CourseOffering offering) {
		return offering.isAvailable();
	}

	/** Where the course's link leads: to its launch where it is open, else to the knowledge center where it is listed there. */
	public LinkMode getLinkMode(CourseOffering offering) {
		if (hasAccess(offering)) {
			return LinkMode.LAUNCH;
		}
		return offering.getCatalogItem().getSettings().isKnowledgeCenterItem() ? LinkMode.KC : LinkMode.NONE;
	}

	/** The URL of the course's entry in the knowledge center. */
	public String getKnowledgeCenterUrl(com.lorlator.appl.course.CourseEntry entry) {
		return contextManager.getUrl("knowledgeCenter") + "?courseId=" + entry.courseId;
	}

	/** The URL that launches the learner's enrollment of the entry. */
	public String getLaunchUrl(com.lorlator.appl.course.CourseEntry entry) {
		return contextManager.getUrl("course/launch") + "?enrollmentId=" + entry.id;
	}

	/** The link to the course's page in the catalog, as HTML. */
	public String build(CourseOffering offering) {
		return "<a href=\"" + StringEscapeUtils.escapeHtml4(contextManager.getUrl("catalog/courseDetails")
				+ "?courseId=" + offering.getId()) + "\">" + StringEscapeUtils.escapeHtml4(offering.getTitle()) + "</a>";
	}

	/** The tooltip of the course: its summary, as HTML. */
	public String buildFor(CourseOffering offering) {
		return StringEscapeUtils.escapeHtml4(offering.getSummary());
	}

	/** Whether the course's link leads to the knowledge center. */
	public boolean isKnowledgeCenter(CourseOffering offering) {
		return getLinkMode(offering) == LinkMode.KC;
	}

	/** A link with the class to the course's entry in the knowledge center, titled with the offering's title. */
	public org.apache.ecs.html.A createLink(com.lorlator.appl.course.CourseEntry entry, CourseOffering offering,
			String styleClass) {
		org.apache.ecs.html.A link = new org.apache.ecs.html.A(getKnowledgeCenterUrl(entry),
				StringEscapeUtils.escapeHtml4(offering.getTitle()));
		link.setClass(styleClass);
		return link;
	}
}

package com.lorlator.render;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;

/** The topics of the online help that the pages link to. */
public enum HelpLinks {
	EXT_TRAINING_HIST_STAT_HELP("externalTrainingHistoryStatus"),
	NEWS_TARGETS_HELP("newsTargets");

	private final String topic;

	HelpLinks(final String topic) {
		this.topic = topic;
	}

	/** A link, opening in a window of its own, to the topic under the base URL, showing the label. */
	public A createLink(final String baseUrl, final String documentRoot, final String label) {
		final A link = new A(baseUrl + "?helpTopic=" + topic, StringEscapeUtils.escapeHtml4(label));
		link.setTarget("_blank");
		return link;
	}
}

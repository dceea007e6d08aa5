package com.lorlator.tx.comp.center;

import com.lorlator.model.jobprofile.JobProfile;
import com.lorlator.view.PageContext;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

/** Renders the job profile gadget of the home page. */
public final class GadgetBuilder {

	private GadgetBuilder() {
	}

	/**
	 * The profiles as a list of their titles, each marked with the language the user reads it in (from the map);
	 * with showDescriptions each also shows its description, with showCodes its id. An empty list shows the
	 * "none" message where showEmptyMessage is set, else nothing.
	 */
	public static Element build(PageContext context, boolean showDescriptions, boolean showCodes, List<?> profiles,
			boolean showEmptyMessage, Map<?, String> languages) {
		if (profiles.isEmpty()) {
			return showEmptyMessage
					? new Div(context.getResourceString("gadget.jobprofiles.none")).setClass("gadget-empty")
					: new ElementContainer();
		}
		UL list = new UL();
		list.setClass("gadget-jobprofiles");
		for (Object item : profiles) {
			JobProfile profile = (JobProfile) item;
			StringBuilder text = new StringBuilder(StringEscapeUtils.escapeHtml4(
					profile.getTitle() != null ? profile.getTitle() : profile.getName()));
			if (showCodes) {
				text.append(" (").append(StringEscapeUtils.escapeHtml4(profile.id)).append(')');
			}
			if (showDescriptions && profile.getDescription() != null) {
				text.append(" - ").append(StringEscapeUtils.escapeHtml4(profile.getDescription()));
			}
			LI entry = new LI().addElement(text.toString());
			String language = languages.get(profile);
			if (language != null) {
				entry.addAttribute("lang", language);
			}
			list.addElement(entry);
		}
		return list;
	}
}

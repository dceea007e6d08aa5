/*
 * Maps a module id to a template object with its id and title. The title comes from the site's
 * offering entries and goes through the id format when one is given.
 */
package com.lorlator.appl.schedule;

import com.google.common.base.Function;
import com.lorlator.appl.CourseOffering;
import com.lorlator.format.IdFormat2;
import com.lorlator.template.TemplateParameter;
import com.lorlator.template.TemplateRenderer;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.OfferingEntry;
import com.lorlator.util.SiteSettings;

/** A course that the user's session holds, by its id: its id and title, for registering its sessions. */
class ResourceSetTransform implements Function<String, TemplateRenderer> {

	private final SiteSettings siteSettings;

	private final IdFormat2 idFormat2;

	ResourceSetTransform(BookingScheduleBuilder builder, SiteSettings siteSettings, IdFormat2 idFormat2) {
		this.siteSettings = siteSettings;
		this.idFormat2 = idFormat2;
	}

	@Override
	public TemplateRenderer apply(String moduleId) {
		final OfferingEntry entry = siteSettings.getOfferingEntries().get(moduleId);
		final CourseOffering offering = entry == null ? null : entry.getOffering();
		// An id with no entry, or an entry with no offering, falls back to the id as its title, so
		// an unknown id M gets M.
		final String title = offering == null ? moduleId : offering.getTitle();
		return TemplateRenderer.object(null, TemplateParameter.of("id", TemplateRenderer.text(moduleId)),
				TemplateParameter.of("title", TemplateRenderer.text(idFormat2 != null ? idFormat2.format(new AttributeValueInfo(title, moduleId)) : title)));
	}
}

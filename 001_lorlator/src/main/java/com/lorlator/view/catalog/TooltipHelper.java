package com.lorlator.view.catalog;

import com.lorlator.objects.ObjectType;
import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;

import java.util.List;

import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

/**
 * The tooltip of an object's attachments: its label, carrying the object (id, type, owner, folder) for the tooltip
 * script to show.
 */
public class TooltipHelper {

	private final String objectId;

	private final ObjectType objectType;

	private final String ownerId;

	private final String folderId;

	private final String label;

	public TooltipHelper(String objectId, ObjectType objectType, String ownerId, String folderId, String baseUrl,
			String label, String title, String text) {
		this.objectId = objectId;
		this.objectType = objectType;
		this.ownerId = ownerId;
		this.folderId = folderId;
		this.label = label;
	}

	public void initScripts(JQuery jquery, PageContext pageContext) {
		jquery.justAnotherTooltip();
	}

	/** The tooltip plugin that {@link #initScripts} asks for needs no script file of its own. */
	public void appendScriptNames(List<String> list) {
	}

	public Element render(PageContext pageContext) {
		Span tooltip = new Span(label == null ? "" : label);
		tooltip.setClass("tooltip");
		tooltip.addAttribute("data-object-id", objectId);
		tooltip.addAttribute("data-object-type", objectType.getCode());
		tooltip.addAttribute("data-owner-id", ownerId);
		tooltip.addAttribute("data-folder-id", folderId);
		return tooltip;
	}
}

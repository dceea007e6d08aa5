package com.lorlator.view.catalog;

import com.lorlator.objects.ObjectType;
import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;

import java.util.List;

import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;

/**
 * The attachments link of an object, with its label as tooltip.
 */
public class TooltipHelper {

	private final String objectId;

	private final ObjectType objectType;

	private final String ownerId;

	private final String folderId;

	private final String baseUrl;

	private final String label;

	public TooltipHelper(String objectId, ObjectType objectType, String ownerId, String folderId, String baseUrl,
			String label, String title, String text) {
		this.objectId = objectId;
		this.objectType = objectType;
		this.ownerId = ownerId;
		this.folderId = folderId;
		this.baseUrl = baseUrl;
		this.label = label;
	}

	public void initScripts(JQuery jquery, PageContext pageContext) {
		jquery.justAnotherTooltip();
	}

	/** The link needs no script file of its own. */
	public void appendScriptNames(List<String> list) {
	}

	public Element render(PageContext pageContext) {
		A link = new A(baseUrl + "/Attachments?type=" + objectType.getCode() + "&id=" + objectId + "&owner=" + ownerId
				+ "&folder=" + folderId, label);
		link.setTitle(label);
		return new Div().addElement(link);
	}
}

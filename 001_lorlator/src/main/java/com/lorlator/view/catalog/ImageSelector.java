package com.lorlator.view.catalog;

import com.lorlator.view.PageContext;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;

/** The thumbnail of an item with the hidden field holding it, and an upload button where the user may upload images. */
final class ImageSelector {

	private ImageSelector() {
	}

	static Element render(PageContext context, String name, String imageUrl, String uploadUrl, String requestContext,
			boolean editable, String formName, boolean canUpload) {
		ElementContainer container = new ElementContainer();
		container.addElement(new IMG(imageUrl).setID(name + "Image"));
		container.addElement(new Input(Input.HIDDEN, name, imageUrl));
		if (editable && canUpload) {
			Input upload = new Input(Input.BUTTON, name + "Upload", context.getResourceString("button.upload"));
			upload.setOnClick("window.open('" + uploadUrl + "')");
			container.addElement(upload);
		}
		return container;
	}
}

package com.lorlator.view;

/**
 * A page whose heading and body are shown only when it has content.
 */
public abstract class HeadedPage extends BasePage2 {

	/** Whether there is anything to show under the heading. */
	protected abstract boolean hasContent();

	@Override
	protected boolean hasHeading() {
		return hasContent();
	}

	@Override
	public void display(PageContext context) {
		if (hasContent()) {
			super.display(context);
		} else {
			StringBuilder out = context.getPageBuffer();
			out.append("<!DOCTYPE html>\n<html>\n<head>\n");
			formatHTMLHeader(context);
			out.append("</head>\n<body>\n");
			out.append(com.lorlator.util.HtmlHeaderUtil.FOOTER);
		}
	}
}

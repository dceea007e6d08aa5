package com.lorlator.tx.test.deliver;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Script;

/**
 * The script block of the exam delivery page that tells the page's scripts the site's base URL.
 */
public final class DeliveryScript {

	private DeliveryScript() {
	}

	public static Script forBaseUrl(String baseUrl) {
		Script script = new Script();
		script.setType("text/javascript");
		script.addElement("var deliveryBaseUrl = '" + StringEscapeUtils.escapeEcmaScript(baseUrl) + "';");
		return script;
	}
}

package com.lorlator.api.modulereport;

import com.google.common.base.Function;
import com.lorlator.xml.XmlElement;

/**
 * A link of a language bundle as a report element.
 */
class BundleLinkTransformer implements Function<String, XmlElement> {

	BundleLinkTransformer(LearningModuleReport report) {
	}

	@Override
	public XmlElement apply(String link) {
		return new XmlElement("link", link);
	}
}

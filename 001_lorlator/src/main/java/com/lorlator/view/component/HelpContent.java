package com.lorlator.view.component;

import org.apache.ecs.Element;

/** Help shown beside a form field. */
public interface HelpContent {

	Element generate();
}

package com.lorlator.appl.course.learningspace;

import org.apache.commons.lang3.StringUtils;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The home page of the Knowledge Center: the learner's catalog view within the area.
 */
public class KnowledgeCenterPage extends LearningSpacePage {

    public KnowledgeCenterPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** The scope of the catalog view state: the area, for the signed-in learner. */
    public String getScope() {
        return getArea().name() + '/' + getContext().assignmentId().or("");
    }

    /** The catalog filter that the request names, or "". */
    public String getFilter() {
        return StringUtils.defaultString(getContext().getStringParameter("filter"));
    }

    /** The action that shows the page. */
    public PageAction<KnowledgeCenterPage> getViewAction() {
        return LearningSpacePage::show;
    }
}

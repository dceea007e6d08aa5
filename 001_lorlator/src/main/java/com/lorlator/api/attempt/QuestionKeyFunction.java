/*
 * A Guava Function returning each ScoredItem's question key, usable with Guava's transform and
 * index utilities.
 */
package com.lorlator.api.attempt;

import com.google.common.base.Function;
import com.lorlator.appl.exam.scoring.ScoredItem;

/** The question key of a scored item. */
final class QuestionKeyFunction implements Function<ScoredItem, String> {

    QuestionKeyFunction(AttemptHandlerBase handler) {
    }

    @Override
    public String apply(ScoredItem item) {
        return item.getQuestionKey();
    }
}

/*
 * A Guava Function that maps a (code, label) filter option to its label, which is the pair's
 * second element.
 */
package com.lorlator.dao.learning;

import com.google.common.base.Function;
import com.lorlator.util.Localizable;
import com.lorlator.util.Pair;

/** The label of a filter option (code, label). */
final class OptionLabelFunction implements Function<Pair<String, Localizable>, Localizable> {

    OptionLabelFunction(LearningListDao owner) {
    }

    @Override
    public Localizable apply(Pair<String, Localizable> option) {
        return option.second;
    }
}

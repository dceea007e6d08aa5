package com.lorlator.appl.search.criteria;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.user.search.criteria.CriteriaItem;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Pair;

import java.util.Collections;
import java.util.List;

/** The criterion of one dynamic attribute; the request parameter is named by the attribute's id. */
public class DynamicAttributeCriteria<T> implements CriteriaItem {

    private final DynamicAttribute attribute;
    private String value;

    public DynamicAttributeCriteria(final DynamicAttribute attribute) {
        this.attribute = attribute;
    }

    @Override
    public void apply(final TransactionContext context) {
        value = context.getStringParameter(attribute.getAttributeId());
    }

    /** The attribute id with the value searched for; none where no value was given. */
    public List<Pair<String, String>> getCriteriaData() {
        return value == null || value.trim().isEmpty()
            ? Collections.<Pair<String, String>>emptyList()
            : Collections.singletonList(Pair.of(attribute.getAttributeId(), value.trim()));
    }
}

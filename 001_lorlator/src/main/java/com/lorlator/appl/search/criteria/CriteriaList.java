package com.lorlator.appl.search.criteria;

import com.lorlator.util.Pair;

import java.util.ArrayList;

/** Search criteria: pairs of an attribute id and the value searched for. */
public class CriteriaList extends ArrayList<Pair<String, String>> {

    private static final long serialVersionUID = 1L;
}

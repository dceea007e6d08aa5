package com.lorlator.tx.test.manage;

/**
 * The owner of the helpers of this package that deal with a query over a list of parameters.
 */
class ParameterListQuery {
}

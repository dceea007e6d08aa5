package com.lorlator.tx.test.manage;

/**
 * The owner of the helpers of this package that deal with the tree of tests.
 */
class TestTree {
}

package com.lorlator.tx.test.manage;

/**
 * The owner of the helpers of this package that deal with assigning a standard test to courses.
 */
class AssignStandardTest {
}

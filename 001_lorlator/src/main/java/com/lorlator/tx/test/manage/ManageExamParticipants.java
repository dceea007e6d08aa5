package com.lorlator.tx.test.manage;

/**
 * The owner of the helpers of this package that deal with the participants of an exam.
 */
class ManageExamParticipants {
}

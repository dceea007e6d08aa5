/*
 * Connection task that calls ExamRecord.updateParticipant for one participant id with the given
 * logger, using the connection it is handed.
 */
package com.lorlator.tx.test.manage;

import com.lorlator.appl.exam.records.ExamRecord;
import com.lorlator.clock.ConnectionTask;
import com.lorlator.log.Logger;

import java.sql.Connection;

class ParticipantUpdateTask implements ConnectionTask<Boolean> {
   final ManageExamParticipants owner;
   final String participantId;
   final Logger logger;

   ParticipantUpdateTask(ManageExamParticipants owner, String participantId, Logger logger) {
      this.owner = owner;
      this.participantId = participantId;
      this.logger = logger;
   }

   @Override
   public Boolean perform(Connection connection) throws Exception {
      ExamRecord.updateParticipant(connection, this.participantId, this.logger);
      // True is returned whenever the update call returns normally; a failure surfaces as an
      // exception from perform, never as a false result.
      return true;
   }
}

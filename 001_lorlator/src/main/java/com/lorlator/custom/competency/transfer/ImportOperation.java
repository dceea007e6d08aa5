/*
 * Holds the values of one competency record and writes them through a database connection later.
 * The constructor only stores them. perform builds a CompetencyRecord, adds the schedule record's
 * primary and secondary settings, the date and five restrictions, and saves it with the user,
 * organisation and source from the batch context. It works with RecordImporter only through that
 * class's static check-state accessors and its contextOf helper.
 */
package com.lorlator.custom.competency.transfer;

import com.lorlator.batch.BatchContext;
import com.lorlator.clock.ConnectionTask;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.entity.DateField;
import com.lorlator.core.SessionUser;
import com.lorlator.util.Restriction;
import com.lorlator.view.PageContext;
import com.lorlator.view.enrollment.Trace;

import java.sql.Connection;

/**
 * All fields are final, so the values fixed at construction are the ones saved when perform runs.
 */
class ImportOperation
  implements ConnectionTask<Object>
{
  @Override
  public final Object perform(Connection connection)
  {
    int[] checkState = RecordImporter.getCheckState();
    // The id text is trimmed before parsing, so " 42 " becomes 42. Null text or text that is not a
    // number throws before anything is saved.
    CompetencyRecord record = new CompetencyRecord(Integer.parseInt(idText.trim()), title, code, description, reference, enabled, location, flagOne, flagTwo, ownerName, ownerCode, hidden, sequence, RecordImporter.contextOf(owner), trace);
    // The primary setting goes on before the date and the first limit, and the secondary setting
    // goes on before the remaining limits. Keep this order when adding setters.
    record.inherit(schedule.getPrimarySetting());
    record.setDate(policy);
    // intValue() narrows each amount to an int and drops any fraction, so 2.9 becomes 2. The
    // fourth limit's amount is passed on without this conversion.
    record.setFirstLimit(limitOne.getAmount().intValue(), limitOne.getUnit());
    record.inherit(schedule.getSecondarySetting());
    record.setSecondLimit(limitTwo.getAmount().intValue(), limitTwo.getUnit());
    record.setThirdLimit(limitThree.getAmount().intValue(), limitThree.getUnit());
    record.setFourthLimit(limitFour.getAmount());
    record.setFifthLimit(limitFive.getAmount().intValue(), limitFive.getUnit());
    SessionUser user = context.getUser();
    record.save(connection, user.getUserId(), user.getOrgId(), context.getSource(), null);
    // A one-element array is put on RecordImporter only when PageContext holds no check state.
    // Otherwise the shared state is left unchanged.
    if (PageContext.getCheckState() == null) {
      RecordImporter.setCheckState(new int[1]);
    }
    return null;
  }
  
  ImportOperation(RecordImporter owner, String idText, String title, String code, String description, String reference, boolean enabled, String location, boolean flagOne, boolean flagTwo, String ownerName, String ownerCode, boolean hidden, int sequence, Trace trace, CompetencyRecord schedule, DateField policy, Restriction limitOne, Restriction limitTwo, Restriction limitThree, Restriction limitFour, Restriction limitFive, BatchContext context)
  {
    this.owner = owner;
    this.idText = idText;
    this.title = title;
    this.code = code;
    this.description = description;
    this.reference = reference;
    this.enabled = enabled;
    this.location = location;
    this.flagOne = flagOne;
    this.flagTwo = flagTwo;
    this.ownerName = ownerName;
    this.ownerCode = ownerCode;
    this.hidden = hidden;
    this.sequence = sequence;
    this.trace = trace;
    this.schedule = schedule;
    this.policy = policy;
    this.limitOne = limitOne;
    this.limitTwo = limitTwo;
    this.limitThree = limitThree;
    this.limitFour = limitFour;
    this.limitFive = limitFive;
    this.context = context;
  }
  
  final String description;
  final boolean flagTwo;
  final boolean hidden;
  final String reference;
  final BatchContext context;
  final CompetencyRecord schedule;
  final RecordImporter owner;
  final boolean enabled;
  final String code;
  final String ownerName;
  final DateField policy;
  final String title;
  final String ownerCode;
  final Restriction limitFive;
  final String idText;
  final String location;
  final int sequence;
  final Restriction limitOne;
  final Restriction limitFour;
  final Restriction limitTwo;
  final Restriction limitThree;
  final boolean flagOne;
  final Trace trace;
}

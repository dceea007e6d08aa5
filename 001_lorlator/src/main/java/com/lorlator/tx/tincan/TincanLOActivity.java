/*
 * Transaction that stores the requested activity id and registration in the session's Tincan
 * state, then lets the ProfileLoadVisitor's handler process the request. Before handling, it
 * samples the shared flag through TincanStatementLogBrowser.isDisabled; when that gave false, the
 * page parameters are replaced afterwards with a four-element array of nulls.
 */
package com.lorlator.tx.tincan;

import com.lorlator.appl.tincan.ProfileLoadVisitor;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.TincanSessionState;
import com.lorlator.view.PageContext;

public class TincanLOActivity implements Transaction {
   public static final String name;

   public TincanLOActivity() {
   }

   @Override
   public void execute(TransactionContext context) {
      ProfileLoadVisitor visitor = new ProfileLoadVisitor(context);
      String activityId = visitor.getActivityId();
      // Sampled before the handler runs, so a flag change during handling does not affect the
      // check below.
      boolean disabled = TincanStatementLogBrowser.isDisabled();
      String registration = visitor.getRegistration();
      TincanSessionState state = context.getUserSession().getTincanState();
      // Stored in the session before the handler runs, so the state is already in place when it is
      // called.
      state.setActivityId(activityId);
      state.setRegistration(registration);
      visitor.getHandler().handle(visitor);
      if(!disabled) {
         // A new String[4] holds four null entries.
         PageContext.setParameters(new String[4]);
      }

   }

   static {
      // XOR-decodes the stored constant
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int mask;
         // The mask cycles every seven characters by position, and each mask is combined with one
         // fixed value before the XOR.
         switch (index % 7) {
            case 0:
               mask = 201;
               break;
            case 1:
               mask = 100;
               break;
            case 2:
               mask = 71;
               break;
            case 3:
               mask = 218;
               break;
            case 4:
               mask = 36;
               break;
            case 5:
               mask = 146;
               break;
            default:
               mask = 67;
               break;
         }
         chars[index] = (char)(chars[index] ^ (79 ^ mask));
         index++;
      } while (index < chars.length);

      name = new String(chars).intern();
   }
}

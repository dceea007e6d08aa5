/*
 * Transaction for the administrator view of the statement log: it builds a ProfileListMapper in
 * ADMIN mode and lets the mapper's handler process it. It shares the static flag of
 * TincanStatementLogBrowser, reading it before handling and writing back its inverse only when
 * handling finishes with no pending response. Each admin request that completes this way toggles
 * the flag, which TincanLOActivity reads through isDisabled.
 */
package com.lorlator.tx.tincan;

import com.lorlator.appl.tincan.LogViewMode;
import com.lorlator.appl.tincan.ProfileListMapper;
import com.lorlator.password.PasswordException;
import com.lorlator.password.PasswordResetException;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.sql.SQLException;

public class AdminTincanStatementLogBrowser implements Transaction {
   public static final String name;

   public AdminTincanStatementLogBrowser() {
   }

   @Override
   public void execute(TransactionContext context) throws IOException, SQLException, PasswordException, AuthenticationRequiredException, PasswordResetException {
      ProfileListMapper mapper = new ProfileListMapper(context, LogViewMode.ADMIN);
      // Read before handling, so the write below inverts the value seen at the start of this
      // request.
      boolean flag = TincanStatementLogBrowser.getFlag();
      try {
         mapper.getHandler().handle(mapper);
         // When a response is already pending, the method returns at once and the flag stays
         // unchanged.
         if(PageContext.getPendingResponse() != null) {
            return;
         }
      } catch (IOException e) {
         // rethrow hands back the same IOException, so the flag is not toggled when handling
         // fails.
         throw rethrow(e);
      }

      // Example: a flag of false at the start becomes true, so
      // TincanStatementLogBrowser.isDisabled returns false for later calls until another admin
      // request toggles it back.
      TincanStatementLogBrowser.setFlag(!flag);
   }

   private static IOException rethrow(IOException e) {
      return e;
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
               mask = 182;
               break;
            case 1:
               mask = 126;
               break;
            case 2:
               mask = 130;
               break;
            case 3:
               mask = 63;
               break;
            case 4:
               mask = 226;
               break;
            case 5:
               mask = 157;
               break;
            default:
               mask = 106;
               break;
         }
         chars[index] = (char)(chars[index] ^ (73 ^ mask));
         index++;
      } while (index < chars.length);

      name = new String(chars).intern();
   }
}

/*
 * Transaction for the user view of the statement log; it hands a USER-mode ProfileListMapper to
 * the mapper's handler. It also owns a static flag shared across requests: the admin browser
 * toggles it through getFlag and setFlag, and TincanLOActivity reads its inverse through
 * isDisabled. The flag starts false, so isDisabled stays true until an admin request completes.
 */
package com.lorlator.tx.tincan;

import com.lorlator.appl.tincan.LogViewMode;
import com.lorlator.appl.tincan.ProfileListMapper;
import com.lorlator.password.PasswordException;
import com.lorlator.password.PasswordResetException;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

public class TincanStatementLogBrowser implements Transaction {
   public static final String name;
   /**
    * Static, so one value is shared by every instance and request in this class loader.
    */
   private static boolean flag;

   public TincanStatementLogBrowser() {
   }

   @Override
   public void execute(TransactionContext context) throws IOException, SQLException, PasswordException, AuthenticationRequiredException, PasswordResetException {
      ProfileListMapper mapper = new ProfileListMapper(context, LogViewMode.USER);
      mapper.getHandler().handle(mapper);
   }

   public static void setFlag(boolean value) {
      flag = value;
   }

   public static boolean getFlag() {
      return flag;
   }

   public static boolean isDisabled() {
      // Inverse of the flag: true while the flag is false, which is the initial state.
      return !getFlag();
   }

   static {
      // Set explicitly before the constant is computed; this matches the field's default of false.
      setFlag(false);
      // XOR-decodes the stored constant
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int mask;
         // The mask cycles every seven characters by position, and each mask is combined with one
         // fixed value before the XOR.
         switch (index % 7) {
            case 0:
               mask = 106;
               break;
            case 1:
               mask = 162;
               break;
            case 2:
               mask = 232;
               break;
            case 3:
               mask = 174;
               break;
            case 4:
               mask = 32;
               break;
            case 5:
               mask = 138;
               break;
            default:
               mask = 50;
               break;
         }
         chars[index] = (char)(chars[index] ^ (251 ^ mask));
         index++;
      } while (index < chars.length);

      name = new String(chars).intern();
   }
}

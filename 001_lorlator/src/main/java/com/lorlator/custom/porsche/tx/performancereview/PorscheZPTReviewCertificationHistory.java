/*
 * Runs a certification-history action, chosen by name from the request, as one transaction for the
 * review flow. execute builds a PorscheZPTCertificationHistoryContext from the TransactionContext,
 * asks it for an action name while passing LIST's name along, and runs the
 * CertificationHistoryAction with that name. Apart from its static initializer, the class keeps no
 * state. That initializer fills decodedValue once, at class load.
 */
package com.lorlator.custom.porsche.tx.performancereview;

import com.lorlator.password.WrappedFailureException;
import com.lorlator.password.ProcessingException;
import com.lorlator.custom.porsche.history.CertificationHistoryAction;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

public final class PorscheZPTReviewCertificationHistory implements Transaction {
  public static final String decodedValue;

  @Override
  public final void execute(TransactionContext transactionContext) throws IOException, SQLException, ProcessingException, AuthenticationRequiredException, WrappedFailureException {
    PorscheZPTCertificationHistoryContext historyContext = new PorscheZPTCertificationHistoryContext(transactionContext);
    // The action is resolved with Enum.valueOf, so the returned name must match a constant
    // exactly, including case. An unknown name throws IllegalArgumentException before anything
    // runs, and a null name throws NullPointerException.
    CertificationHistoryAction.valueOf(historyContext.getActionName(CertificationHistoryAction.LIST.name())).run(historyContext);
  }

  static {
    // decodes the obfuscated string constant
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    boolean checkLength = length > 1;
    String decoded;
    while (true) {
      if (!checkLength) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 123;
            break;
          case 1:
            mask = 200;
            break;
          case 2:
            mask = 103;
            break;
          case 3:
            mask = 201;
            break;
          case 4:
            mask = 134;
            break;
          case 5:
            mask = 46;
            break;
          default:
            mask = 22;
            break;
        }
        // The mask picked by index % 7 is combined with the constant 110 and XORed into the char
        // in place. Because XOR is its own inverse, running the loop twice would give back the
        // input chars.
        chars[index] = (char)(chars[index] ^ (110 ^ mask));
        ++index;
        checkLength = true;
        continue;
      }

      if (length <= index) {
        // Runs once the index has passed the last char; the transformed array becomes an interned
        // String.
        decoded = (new String(chars)).intern();
        break;
      }

      checkLength = false;
    }

    decodedValue = decoded;
  }
}

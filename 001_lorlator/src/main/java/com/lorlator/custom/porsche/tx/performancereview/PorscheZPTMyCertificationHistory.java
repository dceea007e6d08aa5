/*
 * Runs a certification-history action that the request selects, as one transaction. execute wraps
 * the TransactionContext in a new PorscheZPTCertificationHistoryContext and asks it for an action
 * name, passing the name of LIST along. It then runs the CertificationHistoryAction constant with
 * that exact name. A static initializer builds the decodedValue string at class load, so the value
 * is ready before execute can run.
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

public final class PorscheZPTMyCertificationHistory implements Transaction {
  public static final String decodedValue;

  @Override
  public final void execute(TransactionContext transactionContext) throws IOException, SQLException, ProcessingException, AuthenticationRequiredException, WrappedFailureException {
    PorscheZPTCertificationHistoryContext historyContext = new PorscheZPTCertificationHistoryContext(transactionContext);
    // Enum.valueOf is case-sensitive and exact: a returned name of "LIST" runs LIST, while a name
    // matching no constant throws IllegalArgumentException and a null name throws
    // NullPointerException.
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
            mask = 156;
            break;
          case 1:
            mask = 55;
            break;
          case 2:
            mask = 25;
            break;
          case 3:
            mask = 75;
            break;
          case 4:
            mask = 166;
            break;
          case 5:
            mask = 187;
            break;
          default:
            mask = 119;
            break;
        }
        // XORs each char with the constant 35 combined with the mask for index % 7, so the masks
        // repeat every seven chars.
        chars[index] = (char)(chars[index] ^ (35 ^ mask));
        ++index;
        checkLength = true;
        continue;
      }

      if (length <= index) {
        // intern returns the pooled canonical instance, so decodedValue shares identity with any
        // equal interned string.
        decoded = (new String(chars)).intern();
        break;
      }

      checkLength = false;
    }

    decodedValue = decoded;
  }
}

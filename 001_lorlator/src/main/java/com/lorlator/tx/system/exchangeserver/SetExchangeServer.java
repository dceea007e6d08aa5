/*
 * Handles a submitted Exchange server form and creates, updates, converts or deletes one stored
 * server entry. execute first refuses to run unless the Exchange integration is enabled. It then
 * reads the request fields and validates them according to the delete flag and the chosen server
 * type. If they pass, it builds or loads an ExchangeServerEntry and writes it through
 * ExchangeServerDao, either redirecting on a successful save or handing the errors and a message
 * to ExchangeServerView. Every user-facing text and request parameter name comes from
 * decodeString, which reads a table filled by the static initializer at class load and caches each
 * decoded slot.
 */
package com.lorlator.tx.system.exchangeserver;

import com.lorlator.adapters.password.CustomPasswordAlgorithm;
import com.lorlator.appl.exchange.ExchangeServerEntry;
import com.lorlator.appl.exchange.ExchangeServerType;
import com.lorlator.appl.exchange.OAuthExchangeServer;
import com.lorlator.appl.exchange.PasswordExchangeServer;
import com.lorlator.config.system.Config;
import com.lorlator.dao.exchange.ExchangeServerDao;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The "set exchange server" transaction.
 */
public class SetExchangeServer implements Transaction {

    /**
     * Runs validation and persistence in one pass. A successful insert or update ends with a
     * redirect and no view. Every other outcome falls through to setResultView: validation errors,
     * a delete, a late username clash or a caught exception. On validation errors resultMsg keeps
     * its initial value and the errors list carries the details.
     */
    @Override
    public final void execute(TransactionContext ctx) {
        // The server can only be configured while the Exchange integration is enabled
        if (!Config.getInstance().getExchangeConfig().isEnabled()) {
            // Checked before the DAO is created or any parameter is read, so a disabled
            // integration touches neither the connection nor the request.
            throw new IllegalStateException(decodeString(19731, 29004));
        }

        // Get an instance of the Exchange Server DAO
        ExchangeServerDao serverDao = new ExchangeServerDao(ctx.getConnection());

        // Setup the result message
        String resultMsg = decodeString(19722, 15195);

        // Names of the request parameters
        final String sidParam = decodeString(19725, 20135);
        // Each name is fetched from a fixed slot of the string table; decodeString caches the
        // slot, so repeated transactions reuse the same interned string.
        final String usernameParam = decodeString(19713, -18929);
        final String exchangeServerTypeParam = decodeString(19739, -11450);
        final String emailAddressParam = decodeString(19736, -31723);
        final String passwordParam = decodeString(19712, -7271);
        final String confirmPasswordParam = decodeString(19719, -5215);
        final String endpointParam = decodeString(19743, -20289);
        final String isNewParam = decodeString(19734, -29105);
        final String editModeParam = decodeString(19717, -9882);
        final String clientIdParam = decodeString(19728, 7495);
        final String tenantIdParam = decodeString(19724, 19740);
        final String clientSecretParam = decodeString(19742, -21427);

        // Extract the Exchange Server fields from the request
        String sid = ctx.getStringParameter(sidParam);
        // The sid read above is used three ways: for the in-use check in delete mode, for the
        // self-exclusion in the username clash check, and to load the existing entry when
        // updating.
        String username = ctx.getStringParameter(usernameParam);
        String exchangeServerType = ctx.getStringParameter(exchangeServerTypeParam);
        String emailAddress = ctx.getStringParameter(emailAddressParam);
        String password = ctx.getStringParameter(passwordParam);
        String confirmPassword = ctx.getStringParameter(confirmPasswordParam);
        String endpoint = ctx.getStringParameter(endpointParam);
        // Both flags are read as booleans through getYnParameter. isNew decides whether an entry
        // is built from scratch. editMode sends the request down the delete path, both in
        // validation and in the final write.
        boolean isNew = ctx.getYnParameter(isNewParam);

        boolean editMode = ctx.getYnParameter(editModeParam);

        // Setup OAuth mode if applicable
        boolean oAuthMode = false;
        // Exact, case-sensitive comparison with the enum constant name. isExchangeVersion, by
        // contrast, matches ignoring case, so only the OAuth type must be spelled exactly.
        if (ExchangeServerType.ExchangeOnline_OAuth2.name().equals(exchangeServerType)) {
            oAuthMode = true;
        }

        // The OAuth fields are read whatever the mode, but they are validated and stored only when
        // oAuthMode is true; in password mode they are ignored.
        String clientId = ctx.getStringParameter(clientIdParam);
        String tenantId = ctx.getStringParameter(tenantIdParam);
        String clientSecret = ctx.getStringParameter(clientSecretParam);

        // Create the list of error messages to be sent back to the client
        List<String> errors = new ArrayList<>();

        // In delete mode none of the field checks below run, so a delete needs only a sid. An
        // entry reported in use by the DAO produces an error and is therefore never deleted.
        if (editMode) {
            // Only the server's current use is checked in this mode
            if (serverDao.isInUse(sid)) {
                errors.add(decodeString(19748, 24821));
            }
        } else {
            // A blank username gets its own error and skips the clash check. The (String) null
            // cast picks the String overload of listServers. The throwaway PasswordExchangeServer
            // carries only the sid and username that hasConflictingEntry compares, whatever the
            // requested type.
            if (StringUtils.isBlank(username)) {
                errors.add(decodeString(19721, 25941));
            } else if (hasConflictingEntry(serverDao.listServers((String) null),
                    PasswordExchangeServer.builder().sid(sid).username(username).build())) {
                // Usernames must be unique across the other entries
                errors.add(decodeString(19732, -24918));
            }

            // The blank test comes first so Validate.isEmail is never reached with a null or blank
            // address; both cases add the same single error.
            if (StringUtils.isBlank(emailAddress) || !Validate.isEmail(emailAddress)) {
                errors.add(decodeString(19714, 11682));
            }

            // Check to see if the selected exchange server type is supported
            if (StringUtils.isBlank(exchangeServerType) || !(oAuthMode || isExchangeVersion(exchangeServerType))) {
                // Accepted values are the OAuth constant name or any ExchangeVersion name in any
                // case. For example, a lowercase spelling of an ExchangeVersion constant passes,
                // while a blank or unknown value adds one error.
                errors.add(decodeString(19730, 5617));
            }

            // If we are in OAuth mode, extra fields are required
            if (oAuthMode) {
                // Each missing OAuth field adds its own error, so an empty OAuth form yields three
                // messages here in addition to any username or email errors.
                if (StringUtils.isBlank(clientId)) {
                    errors.add(decodeString(19751, -6043));
                }
                if (StringUtils.isBlank(tenantId)) {
                    errors.add(decodeString(19750, 23997));
                }
                if (StringUtils.isBlank(clientSecret)) {
                    errors.add(decodeString(19720, -22572));
                }
            }

            // Else if we are in password mode...
            else {

                // Validate Exchange password fields
                if (StringUtils.isBlank(password) || StringUtils.isBlank(confirmPassword)) {
                    // A blank value in either field gives a single error, and the case-sensitive
                    // equality check runs only when both are present. On an update, the
                    // keep-the-stored-password value must therefore be typed into both fields.
                    errors.add(decodeString(19726, 14045));
                } else if (!password.equals(confirmPassword)) {
                    errors.add(decodeString(19723, 4920));
                }

                // Validate the endpoint
                if (StringUtils.isBlank(endpoint)) {
                    // The endpoint is lower-cased before the substring test, so the match ignores
                    // the case of the submitted URL. A blank endpoint reports only the blank
                    // error.
                    errors.add(decodeString(19733, 23178));
                } else if (!endpoint.toLowerCase().contains(decodeString(19718, 5810))) {
                    errors.add(decodeString(19740, -24741));
                }
            }
        }

        // If there were no errors..
        if (errors.isEmpty()) {

            // The processed entry, be it new, loaded or updated.
            ExchangeServerEntry processedEntry;

            // isNew is tested before editMode, so a request flagged as new always gets a freshly
            // built entry here. Otherwise a delete loads the stored entry, and anything else is
            // treated as an update of the entry named by sid.
            if (isNew) {
                // Build a new entry with a freshly generated id
                if (oAuthMode) {
                    // A new entry takes its sid from the key generator rather than the request, so
                    // the request sid matters for new entries only in the earlier clash check.
                    processedEntry = OAuthExchangeServer.builder().sid(ctx.getIDManager().getKeyGenerator().nextKey()).username(username).emailAddress(emailAddress).tenantId(tenantId).clientId(clientId).clientSecret(clientSecret).build();
                }

                // Else we are in password mode
                else {
                    // The password is passed through CustomPasswordAlgorithm.encryptOldFormat
                    // before it is set. The server type is stored as submitted, which validation
                    // has already matched to an ExchangeVersion name.
                    processedEntry = PasswordExchangeServer.builder().sid(ctx.getIDManager().getKeyGenerator().nextKey()).username(username).serverType(exchangeServerType).emailAddress(emailAddress).password(CustomPasswordAlgorithm.encryptOldFormat(password)).endpoint(endpoint).build();
                }
            } else if (editMode) {
                // In delete mode the entry is loaded only to be handed to serverDao.delete below;
                // none of its fields are changed.
                processedEntry = serverDao.getServer(sid);
            } else {

                // Get the current entry for this SID
                ExchangeServerEntry currentEntry = serverDao.getServer(sid);

                // Same type, or neither the old nor the new type is OAuth: update the existing object
                if (currentEntry.getServerType().equals(exchangeServerType) || (!currentEntry.getServerType().equals(ExchangeServerType.ExchangeOnline_OAuth2.name()) && !oAuthMode)) {
                    // The enclosing test keeps the existing object when the type is unchanged, or
                    // when both the old and new types are non-OAuth. For example, moving from one
                    // ExchangeVersion name to another updates in place, and OAuth to OAuth also
                    // updates in place. Password to OAuth, or OAuth to password, goes to the
                    // rebuild branch below. Inside this branch, oAuthMode can only be true when
                    // the stored type already was OAuth.
                    if (oAuthMode) {
                        // Fill the OAuth specific elements
                        OAuthExchangeServer oAuthEntry = (OAuthExchangeServer) currentEntry;
                        // The cast depends on getServer returning an OAuthExchangeServer for an
                        // entry whose stored type is the OAuth name; the three OAuth fields are
                        // overwritten with the submitted values.
                        oAuthEntry.setTenantId(tenantId);
                        oAuthEntry.setClientSecret(clientSecret);
                        oAuthEntry.setClientId(clientId);
                        processedEntry = oAuthEntry;
                    }
                    // Else fill the password specific elements
                    else {
                        // Reached for non-OAuth types, so the cast depends on getServer returning
                        // a PasswordExchangeServer for those entries. The stored password is read
                        // first so it can be written back unchanged.
                        PasswordExchangeServer passwordEntry = (PasswordExchangeServer) currentEntry;
                        String storedPassword = passwordEntry.getPassword();

                        // A password of "0" keeps the stored password
                        if (NumberUtils.isNumber(password) && Integer.parseInt(password) == 0) {
                            // A submitted password that is numeric and parses to zero, such as "0"
                            // or "000", leaves the stored encrypted password as it was. Any other
                            // value, such as "1234", is encrypted and replaces it.
                            passwordEntry.setPassword(storedPassword);
                        } else {
                            // A replacement password goes through the same encryptOldFormat call
                            // used for new entries, so stored passwords share one format.
                            passwordEntry.setPassword(CustomPasswordAlgorithm.encryptOldFormat(password));
                        }
                        // Unlike the password, the endpoint has no keep-the-stored-value rule; the
                        // submitted value always replaces it.
                        passwordEntry.setEndpoint(endpoint);
                        processedEntry = passwordEntry;
                    }
                    // Fill in the fields common to both objects
                    processedEntry.setUsername(username);
                    // These fields are set on whichever subtype was filled above. The submitted
                    // type overwrites the stored one, which is how one ExchangeVersion name is
                    // switched for another.
                    processedEntry.setServerType(exchangeServerType);
                    processedEntry.setEmailAddress(emailAddress);
                }

                // Else the entry is converted between OAuth and password, so a new object is built
                else {
                    // Converting between OAuth and password needs the other subclass, so a new
                    // object is built. It keeps the current sid, which makes the later update
                    // target the same stored entry rather than create a new one.
                    if (oAuthMode) {
                        processedEntry = OAuthExchangeServer.builder().sid(currentEntry.getSid()).username(username).emailAddress(emailAddress).tenantId(tenantId).clientId(clientId).clientSecret(clientSecret).build();
                    }
                    // Else we are in password mode
                    else {
                        processedEntry = PasswordExchangeServer.builder().sid(currentEntry.getSid()).username(username).serverType(exchangeServerType).emailAddress(emailAddress).password(CustomPasswordAlgorithm.encryptOldFormat(password)).endpoint(endpoint).build();
                    }

                    // Carry over the values the form does not provide
                    processedEntry.setCreatedOn(currentEntry.getCreatedOn());
                    // The builder does not receive the creation audit fields, so they are copied
                    // from the stored entry; without this the rebuilt entry would lose them when
                    // updated.
                    processedEntry.setCreatedBy(currentEntry.getCreatedBy());
                }
            }

            // Only the DAO work is guarded; any exception thrown while the entry was being built
            // or loaded above is not caught here.
            try {
                if (editMode) {
                    // After a delete, control continues to setResultView with a delete message
                    // instead of redirecting.
                    serverDao.delete(processedEntry);

                    // Setup the result message
                    resultMsg = decodeString(19737, 32074);
                } else {
                    // If the username collides with another entry
                    if (hasConflictingEntry(serverDao.listServers((String) null), processedEntry)) {
                        // The clash check runs again on a freshly listed set, just before the
                        // write. For a new entry the generated sid matches no stored entry, so any
                        // case-insensitive username match counts as a clash. The message comes
                        // from the same table slot as the earlier validation clash error, but here
                        // it is shown as the result message and nothing is saved.
                        resultMsg = decodeString(19732, -24918);
                    } else {
                        if (isNew) {
                            // The current user's id is passed along with the entry on insert and
                            // update.
                            serverDao.insert(processedEntry, ctx.getUserSession().getUserId());
                        } else {
                            serverDao.update(processedEntry, ctx.getUserSession().getUserId());
                        }

                        // Redirect after a successful save
                        ctx.setRedirectUrl(ctx.getTransactionUrl(decodeString(19729, 913)));
                        // Returning here skips setResultView, so a successful save produces only
                        // the redirect to the transaction URL built just above.
                        return;
                    }
                }
            } catch (Exception ex) {
                // The exception is appended to the log text through its string form, so only its
                // class and message are logged, not a stack trace.
                AppLogger.getLogger().error(decodeString(19727, 5161) + ex);

                // The errors list stays empty on this path, so the view shows only the general
                // failure message.
                resultMsg = errorResult;
            }
        }
        // Set the view based on any errors
        setResultView(ctx, resultMsg, errors);
    }

    void setResultView(TransactionContext ctx, String resultMessage, List<String> errors) {
        // The view receives this transaction, the collected errors, the context and the chosen
        // message; execute calls this on every path except a successful save.
        ctx.setView(new ExchangeServerView(this, errors, ctx, resultMessage));
    }

    /**
     * Checks through a given list of exchange servers and determines if there is a conflicting server
     *
     * @param existingList the servers to check against
     * @param entry the entry being checked
     * @return True if the given entry is a duplicate, or if it has no username
     */
    public boolean hasConflictingEntry(List<ExchangeServerEntry> existingList, ExchangeServerEntry entry) {

        // An entry without a username is treated as a conflict
        if (entry == null || entry.getUsername() == null) {
            // A null entry or a null username reports a clash, which keeps such entries from being
            // saved through the write-time check in execute.
            return true;
        }

        // Loop through the existing list and perform the check
        for (ExchangeServerEntry existing : existingList) {
            // Names are compared ignoring case, and an entry is never matched against itself by
            // sid. For example, a stored "Alice" with sid A clashes with "alice" under sid B, but
            // not with "alice" under sid A, which is the same entry being re-saved.
            if (existing.getUsername().equalsIgnoreCase(entry.getUsername()) && (!existing.getSid().equals(entry.getSid()))) {
                return true;
            }
        }

        // Else we have no conflicts
        return false;
    }

    /**
     * Checks a given string to see if it matched an ExchangeVersion.
     *
     * @param stringValue Must match the enum names
     * @return True if it does, false if not
     */
    public boolean isExchangeVersion(String stringValue) {
        // A linear scan over every ExchangeVersion constant, matching names ignoring case. A null
        // argument matches nothing and returns false, because equalsIgnoreCase returns false for
        // null.
        for (ExchangeVersion item : ExchangeVersion.values()) {
            if (item.name().equalsIgnoreCase(stringValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These public texts are assigned once, at the end of the static initializer, from fixed table
     * slots. duplicateMessage reads the same slot that execute uses for its in-use error, and
     * errorResult is the message set when a DAO call throws.
     */
    public static final String exchangeServerLabel;
    public static final String successMessage;
    public static final String errorResult;
    public static final String unusedMessage;
    public static final String duplicateMessage;
    /**
     * Holds whatever array the caller passes to setStringTable, starting as null; it is separate
     * from the encoded and decoded tables used by decodeString.
     */
    private static String[] stringTable = null;

    public static void setStringTable(String[] textTable) {
        // Stores the caller's array reference as is, so later changes the caller makes to that
        // array are visible through getStringTable.
        stringTable = textTable;
    }

    public static String[] getStringTable() {
        // Returns the same array reference that was stored, or null if setStringTable was never
        // called.
        return stringTable;
    }

    /**
     * One cache slot per table entry, holding the interned result of decodeString. A null slot
     * means that entry has not been decoded yet.
     */
    private static final String[] decodedStrings;
    /**
     * The 36 encoded entries built by the static initializer; decodeString reads entry pos and
     * never changes this array.
     */
    private static final String[] encodedStrings;

    // Decodes one entry of the encoded string table and caches the result
    private static String decodeString(int offset, int key) {
        // The offset is XORed with a fixed base and masked to 16 bits to give the table index. For
        // example, 19717 gives 1, 19748 gives 32 and 19751 gives 35, the last of the 36 slots.
        int pos = (offset ^ 19716) & 65535;
        if (decodedStrings[pos] == null) {
            // Decoding works on a copy of the entry's characters. The first character takes part
            // twice: it selects the seed adjustment below, and it is itself decoded in the loop.
            char[] bytes = encodedStrings[pos].toCharArray();
            int special;
            // Only the low 8 bits of the first character are used. The switch is a fixed
            // one-to-one lookup from that byte to a byte value, which is subtracted from both key
            // halves.
            switch (bytes[0] & 255) {
                case 0:
                    special = 170;
                    break;
                case 1:
                    special = 230;
                    break;
                case 2:
                    special = 186;
                    break;
                case 3:
                    special = 203;
                    break;
                case 4:
                    special = 14;
                    break;
                case 5:
                    special = 243;
                    break;
                case 6:
                    special = 198;
                    break;
                case 7:
                    special = 54;
                    break;
                case 8:
                    special = 235;
                    break;
                case 9:
                    special = 237;
                    break;
                case 10:
                    special = 56;
                    break;
                case 11:
                    special = 90;
                    break;
                case 12:
                    special = 248;
                    break;
                case 13:
                    special = 110;
                    break;
                case 14:
                    special = 164;
                    break;
                case 15:
                    special = 189;
                    break;
                case 16:
                    special = 24;
                    break;
                case 17:
                    special = 241;
                    break;
                case 18:
                    special = 93;
                    break;
                case 19:
                    special = 102;
                    break;
                case 20:
                    special = 188;
                    break;
                case 21:
                    special = 72;
                    break;
                case 22:
                    special = 68;
                    break;
                case 23:
                    special = 31;
                    break;
                case 24:
                    special = 118;
                    break;
                case 25:
                    special = 229;
                    break;
                case 26:
                    special = 4;
                    break;
                case 27:
                    special = 232;
                    break;
                case 28:
                    special = 105;
                    break;
                case 29:
                    special = 29;
                    break;
                case 30:
                    special = 151;
                    break;
                case 31:
                    special = 220;
                    break;
                case 32:
                    special = 62;
                    break;
                case 33:
                    special = 144;
                    break;
                case 34:
                    special = 231;
                    break;
                case 35:
                    special = 171;
                    break;
                case 36:
                    special = 191;
                    break;
                case 37:
                    special = 163;
                    break;
                case 38:
                    special = 124;
                    break;
                case 39:
                    special = 223;
                    break;
                case 40:
                    special = 250;
                    break;
                case 41:
                    special = 150;
                    break;
                case 42:
                    special = 187;
                    break;
                case 43:
                    special = 76;
                    break;
                case 44:
                    special = 210;
                    break;
                case 45:
                    special = 36;
                    break;
                case 46:
                    special = 74;
                    break;
                case 47:
                    special = 169;
                    break;
                case 48:
                    special = 168;
                    break;
                case 49:
                    special = 161;
                    break;
                case 50:
                    special = 252;
                    break;
                case 51:
                    special = 101;
                    break;
                case 52:
                    special = 16;
                    break;
                case 53:
                    special = 115;
                    break;
                case 54:
                    special = 183;
                    break;
                case 55:
                    special = 146;
                    break;
                case 56:
                    special = 127;
                    break;
                case 57:
                    special = 22;
                    break;
                case 58:
                    special = 28;
                    break;
                case 59:
                    special = 84;
                    break;
                case 60:
                    special = 97;
                    break;
                case 61:
                    special = 116;
                    break;
                case 62:
                    special = 196;
                    break;
                case 63:
                    special = 138;
                    break;
                case 64:
                    special = 222;
                    break;
                case 65:
                    special = 184;
                    break;
                case 66:
                    special = 53;
                    break;
                case 67:
                    special = 238;
                    break;
                case 68:
                    special = 159;
                    break;
                case 69:
                    special = 254;
                    break;
                case 70:
                    special = 42;
                    break;
                case 71:
                    special = 157;
                    break;
                case 72:
                    special = 212;
                    break;
                case 73:
                    special = 111;
                    break;
                case 74:
                    special = 228;
                    break;
                case 75:
                    special = 112;
                    break;
                case 76:
                    special = 122;
                    break;
                case 77:
                    special = 126;
                    break;
                case 78:
                    special = 89;
                    break;
                case 79:
                    special = 211;
                    break;
                case 80:
                    special = 52;
                    break;
                case 81:
                    special = 46;
                    break;
                case 82:
                    special = 125;
                    break;
                case 83:
                    special = 181;
                    break;
                case 84:
                    special = 5;
                    break;
                case 85:
                    special = 245;
                    break;
                case 86:
                    special = 136;
                    break;
                case 87:
                    special = 65;
                    break;
                case 88:
                    special = 10;
                    break;
                case 89:
                    special = 177;
                    break;
                case 90:
                    special = 130;
                    break;
                case 91:
                    special = 140;
                    break;
                case 92:
                    special = 206;
                    break;
                case 93:
                    special = 38;
                    break;
                case 94:
                    special = 180;
                    break;
                case 95:
                    special = 48;
                    break;
                case 96:
                    special = 13;
                    break;
                case 97:
                    special = 39;
                    break;
                case 98:
                    special = 202;
                    break;
                case 99:
                    special = 3;
                    break;
                case 100:
                    special = 1;
                    break;
                case 101:
                    special = 92;
                    break;
                case 102:
                    special = 185;
                    break;
                case 103:
                    special = 240;
                    break;
                case 104:
                    special = 109;
                    break;
                case 105:
                    special = 133;
                    break;
                case 106:
                    special = 86;
                    break;
                case 107:
                    special = 192;
                    break;
                case 108:
                    special = 132;
                    break;
                case 109:
                    special = 204;
                    break;
                case 110:
                    special = 209;
                    break;
                case 111:
                    special = 18;
                    break;
                case 112:
                    special = 121;
                    break;
                case 113:
                    special = 113;
                    break;
                case 114:
                    special = 205;
                    break;
                case 115:
                    special = 37;
                    break;
                case 116:
                    special = 96;
                    break;
                case 117:
                    special = 71;
                    break;
                case 118:
                    special = 88;
                    break;
                case 119:
                    special = 244;
                    break;
                case 120:
                    special = 253;
                    break;
                case 121:
                    special = 233;
                    break;
                case 122:
                    special = 174;
                    break;
                case 123:
                    special = 199;
                    break;
                case 124:
                    special = 58;
                    break;
                case 125:
                    special = 129;
                    break;
                case 126:
                    special = 178;
                    break;
                case 127:
                    special = 119;
                    break;
                case 128:
                    special = 45;
                    break;
                case 129:
                    special = 148;
                    break;
                case 130:
                    special = 40;
                    break;
                case 131:
                    special = 30;
                    break;
                case 132:
                    special = 32;
                    break;
                case 133:
                    special = 27;
                    break;
                case 134:
                    special = 95;
                    break;
                case 135:
                    special = 57;
                    break;
                case 136:
                    special = 155;
                    break;
                case 137:
                    special = 176;
                    break;
                case 138:
                    special = 195;
                    break;
                case 139:
                    special = 221;
                    break;
                case 140:
                    special = 141;
                    break;
                case 141:
                    special = 70;
                    break;
                case 142:
                    special = 214;
                    break;
                case 143:
                    special = 173;
                    break;
                case 144:
                    special = 158;
                    break;
                case 145:
                    special = 82;
                    break;
                case 146:
                    special = 43;
                    break;
                case 147:
                    special = 80;
                    break;
                case 148:
                    special = 21;
                    break;
                case 149:
                    special = 2;
                    break;
                case 150:
                    special = 7;
                    break;
                case 151:
                    special = 152;
                    break;
                case 152:
                    special = 12;
                    break;
                case 153:
                    special = 242;
                    break;
                case 154:
                    special = 179;
                    break;
                case 155:
                    special = 41;
                    break;
                case 156:
                    special = 153;
                    break;
                case 157:
                    special = 142;
                    break;
                case 158:
                    special = 167;
                    break;
                case 159:
                    special = 33;
                    break;
                case 160:
                    special = 0;
                    break;
                case 161:
                    special = 143;
                    break;
                case 162:
                    special = 218;
                    break;
                case 163:
                    special = 107;
                    break;
                case 164:
                    special = 239;
                    break;
                case 165:
                    special = 201;
                    break;
                case 166:
                    special = 69;
                    break;
                case 167:
                    special = 128;
                    break;
                case 168:
                    special = 106;
                    break;
                case 169:
                    special = 117;
                    break;
                case 170:
                    special = 85;
                    break;
                case 171:
                    special = 215;
                    break;
                case 172:
                    special = 50;
                    break;
                case 173:
                    special = 23;
                    break;
                case 174:
                    special = 165;
                    break;
                case 175:
                    special = 9;
                    break;
                case 176:
                    special = 147;
                    break;
                case 177:
                    special = 216;
                    break;
                case 178:
                    special = 190;
                    break;
                case 179:
                    special = 34;
                    break;
                case 180:
                    special = 100;
                    break;
                case 181:
                    special = 47;
                    break;
                case 182:
                    special = 255;
                    break;
                case 183:
                    special = 246;
                    break;
                case 184:
                    special = 60;
                    break;
                case 185:
                    special = 149;
                    break;
                case 186:
                    special = 6;
                    break;
                case 187:
                    special = 98;
                    break;
                case 188:
                    special = 224;
                    break;
                case 189:
                    special = 83;
                    break;
                case 190:
                    special = 219;
                    break;
                case 191:
                    special = 51;
                    break;
                case 192:
                    special = 154;
                    break;
                case 193:
                    special = 78;
                    break;
                case 194:
                    special = 137;
                    break;
                case 195:
                    special = 200;
                    break;
                case 196:
                    special = 59;
                    break;
                case 197:
                    special = 145;
                    break;
                case 198:
                    special = 135;
                    break;
                case 199:
                    special = 26;
                    break;
                case 200:
                    special = 162;
                    break;
                case 201:
                    special = 79;
                    break;
                case 202:
                    special = 73;
                    break;
                case 203:
                    special = 64;
                    break;
                case 204:
                    special = 66;
                    break;
                case 205:
                    special = 87;
                    break;
                case 206:
                    special = 194;
                    break;
                case 207:
                    special = 35;
                    break;
                case 208:
                    special = 25;
                    break;
                case 209:
                    special = 249;
                    break;
                case 210:
                    special = 15;
                    break;
                case 211:
                    special = 193;
                    break;
                case 212:
                    special = 91;
                    break;
                case 213:
                    special = 166;
                    break;
                case 214:
                    special = 131;
                    break;
                case 215:
                    special = 217;
                    break;
                case 216:
                    special = 175;
                    break;
                case 217:
                    special = 234;
                    break;
                case 218:
                    special = 75;
                    break;
                case 219:
                    special = 103;
                    break;
                case 220:
                    special = 123;
                    break;
                case 221:
                    special = 61;
                    break;
                case 222:
                    special = 104;
                    break;
                case 223:
                    special = 156;
                    break;
                case 224:
                    special = 251;
                    break;
                case 225:
                    special = 17;
                    break;
                case 226:
                    special = 20;
                    break;
                case 227:
                    special = 99;
                    break;
                case 228:
                    special = 197;
                    break;
                case 229:
                    special = 182;
                    break;
                case 230:
                    special = 67;
                    break;
                case 231:
                    special = 208;
                    break;
                case 232:
                    special = 236;
                    break;
                case 233:
                    special = 11;
                    break;
                case 234:
                    special = 134;
                    break;
                case 235:
                    special = 55;
                    break;
                case 236:
                    special = 19;
                    break;
                case 237:
                    special = 108;
                    break;
                case 238:
                    special = 172;
                    break;
                case 239:
                    special = 81;
                    break;
                case 240:
                    special = 63;
                    break;
                case 241:
                    special = 225;
                    break;
                case 242:
                    special = 77;
                    break;
                case 243:
                    special = 207;
                    break;
                case 244:
                    special = 120;
                    break;
                case 245:
                    special = 44;
                    break;
                case 246:
                    special = 49;
                    break;
                case 247:
                    special = 94;
                    break;
                case 248:
                    special = 226;
                    break;
                case 249:
                    special = 114;
                    break;
                case 250:
                    special = 8;
                    break;
                case 251:
                    special = 139;
                    break;
                case 252:
                    special = 213;
                    break;
                case 253:
                    special = 227;
                    break;
                case 254:
                    special = 160;
                    break;
                // Cases 0 through 254 are listed explicitly, so the default handles only the byte
                // value 255.
                default:
                    special = 247;
                    break;
            }
            // Both halves of the key are reduced by the looked-up value modulo 256. For example,
            // with a looked-up value of 10, a low byte of 245 gives 235, and a low byte of 5 gives
            // -5, which is wrapped to 251.
            int temp = special;
            int key0 = (key & 255) - temp;
            if (key0 < 0) {
                key0 += 256;
            }
            // The second half comes from bits 8 to 15 of the key; the 16-bit mask first drops the
            // sign bits that negative keys such as -24918 carry.
            int key1 = ((key & 65535) >>> 8) - temp;
            if (key1 < 0) {
                key1 += 256;
            }
            // Characters at even indexes use key0 and those at odd indexes use key1. Each key
            // evolves only from the characters of its own parity, so the two sequences interleave
            // without affecting each other.
            for (int i = 0; i < bytes.length; i++) {
                if (i % 2 == 0) {
                    bytes[i] = (char) (bytes[i] ^ key0);
                    // The key is rotated left by 5 within 8 bits and XORed with the character just
                    // decoded, then masked back to a byte. For example, a key of 8 rotates to 1
                    // before the XOR.
                    key0 = (key0 << 5 | key0 >>> 3) ^ bytes[i];
                    key0 = key0 & 255;
                } else {
                    bytes[i] = (char) (bytes[i] ^ key1);
                    key1 = (key1 << 5 | key1 >>> 3) ^ bytes[i];
                    key1 = key1 & 255;
                }
            }
            // The result is interned and cached, so each slot is decoded at most once; later calls
            // return the stored string without rerunning the loop.
            decodedStrings[pos] = new String(bytes).intern();
        }
        return decodedStrings[pos];
    }

    static {
        // Unpack the encoded string table; every chunk after the first is prefixed by its length
        String[] strings = new String[36];
        // Fills the 36-entry encoded table from two packed sources, one after the other. It must
        // finish before any decodeString call, because decodeString reads both arrays this block
        // assigns.
        int index = 0;
        String from = "";
        int count = from.length();
        // The first chunk of each source has a fixed length; every later chunk length is read from
        // the single character that precedes that chunk.
        int chunkLength = 32;
        // The per-source key is combined with a seven-step mask cycle; a key of 62 marks the
        // second and final source.
        int key = 110;
        int pos = -1;
        while (true) {
            pos++;
            // pos was advanced past the length character just above, so the chunk starts right
            // after it. For example, with a first chunk of 32, the first chunk spans characters 0
            // to 31, its successor's length sits at 32, and the next chunk starts at 33.
            char[] characters = from.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask depends only on the character's position in the chunk modulo 7, so it
                // restarts at the beginning of every chunk.
                switch (i % 7) {
                    case 0:
                        mask = 233;
                        break;
                    case 1:
                        mask = 241;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                // Each character is XORed with the source key combined with the position mask. For
                // example, with key 110 the character at position 0 is XORed with 110 ^ 233, which
                // is 135.
                characters[i] = (char) (characters[i] ^ (key ^ mask));
                i++;
            } while (i < characters.length);
            // Entries are stored in reading order across both sources, so the first source's
            // chunks occupy the lowest indexes and the second source's chunks follow.
            strings[index++] = new String(characters).intern();
            pos += chunkLength;
            // While characters remain in the current source, the character at pos gives the next
            // chunk's length and the loop continues within the same source.
            if (pos < count) {
                chunkLength = from.charAt(pos);
                continue;
            }
            // Reaching the end of the source that used key 62 means both sources are done; the
            // first time through, the code below switches to the second source instead.
            if (key == 62) {
                break;
            }
            // Continue with the second part of the table
            from = "";
            count = from.length();
            // The second source starts over with its own first-chunk length and key, and pos is
            // reset so the pre-increment lands on index 0.
            chunkLength = 23;
            key = 62;
            pos = -1;
        }
        // The encoded table is published before the decoded cache is allocated; both must be set
        // before the decodeString calls that follow.
        encodedStrings = strings;
        decodedStrings = new String[36];
        // These five decodeString calls are the first in the class and depend on both arrays being
        // assigned just above. Moving them earlier in this block would make decodeString read a
        // null array.
        errorResult = decodeString(19749, -30378);
        duplicateMessage = decodeString(19748, 24821);
        exchangeServerLabel = decodeString(19735, 26611);
        successMessage = decodeString(19715, -25569);
        unusedMessage = decodeString(19716, 15469);
    }
}

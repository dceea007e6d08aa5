/*
 * Handles a request that acts on one question by reading its id, an action word, optional action
 * data, assignment and filter values from the context, then running the branch that matches the
 * action. Action words and parameter names are not literals; each comes from decryptString, which
 * rebuilds it from encodedStrings (filled once by the static initializer) and caches the result in
 * decodedStrings. Three actions call QuestionApprovalDao directly. The others map to a numeric
 * step passed to AdHelper.applyStep. Every path that leaves the labelled block normally ends by
 * invalidating the question's cache entry, and any throwable is rethrown unchanged through
 * rethrow.
 */
package com.lorlator.tx.question;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.question.workflow.AdException;
import com.lorlator.appl.question.workflow.AdHelper;
import com.lorlator.dao.appl.question.approval.QuestionApprovalDao;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.view.MessagePage;

/**
 * Transaction to approve a question
 */
public final class ApproveQuestion implements Transaction {

    /**
     * Raw per-slot strings written in order by the static initializer; decryptString reads slot n
     * only after this array has been filled, and 26 matches the 26 distinct slots that execute
     * asks for.
     */
    private static final String[] encodedStrings = new String[26];
    /**
     * Lazily filled cache parallel to encodedStrings. A null slot means that string has not been
     * rebuilt yet, and a non-null slot is returned as is on every later call.
     */
    private static final String[] decodedStrings = new String[26];

    static {
        // count is the next free slot in encodedStrings. The first segment's length comes from
        // lastTerminator's initial value ('\r', that is 13) rather than from the data. Each later
        // length is the character that follows a segment.
        int count = 0;
        String encodedData = "";
        int encodedLength = encodedData.length();
        int lastTerminator = '\r';
        // Starting at -1 lets the pre-increment at the top of each pass land on index 0 for the
        // first segment, and on the index just after a length character for every later one.
        int position = -1;

        segments:
        while (true) {
            // Segments read through the outer loop are XORed with 221 combined with a per-position
            // constant. Segments reached through the inner loop use 67 instead, set further down.
            int key = 221;
            position = position + 1;
            // Takes exactly lastTerminator characters. For example, with position 0 and length 13
            // the token is characters 0 to 12, and the next length character is then read at index
            // 13.
            String token = encodedData.substring(position, position + lastTerminator);
            // mode -1 routes the first decoded token through the default branch, which may switch
            // to the second data string. Inner-loop passes set mode to 0 so their tokens go
            // through case 0.
            int mode = -1;
            while (true) {
                char[] chars = token.toCharArray();
                int charCount = chars.length;
                int index = 0;

                // the first character is decoded before the length is checked
                do {
                    // The constant cycles with period 7 over character positions, so indexes 0, 7
                    // and 14 all use key ^ 61, and indexes 6 and 13 use key ^ 131.
                    switch (index % 7) {
                        case 0:
                            chars[index] ^= key ^ 61;
                            break;
                        case 1:
                            chars[index] ^= key ^ 86;
                            break;
                        case 2:
                            chars[index] ^= key ^ 49;
                            break;
                        case 3:
                            chars[index] ^= key ^ 50;
                            break;
                        case 4:
                            chars[index] ^= key ^ 170;
                            break;
                        case 5:
                            chars[index] ^= key ^ 13;
                            break;
                        case 6:
                            chars[index] ^= key ^ 131;
                    }

                    ++index;
                } while (index < charCount);

                // Interning makes every stored string the canonical instance, so equal strings
                // built here and elsewhere share one object.
                String decoded = (new String(chars)).intern();
                switch (mode) {
                    case 0:
                        encodedStrings[count++] = decoded;
                        // Skips past the segment just stored, so position now points at the length
                        // character of the next segment, if any.
                        position += lastTerminator;
                        if (position < encodedLength) {
                            lastTerminator = encodedData.charAt(position);
                            break;
                        }
                        // Leaves the whole initializer once the second data string has no
                        // characters left after the current segment.
                        break segments;
                    default:
                        encodedStrings[count++] = decoded;
                        position += lastTerminator;
                        if (position < encodedLength) {
                            lastTerminator = encodedData.charAt(position);
                            // More data in the first string: restart the outer loop so the next
                            // segment is read with key 221 and mode -1 again.
                            continue segments;
                        }

                        // The first string is used up, so the loop switches to a second data
                        // string whose first segment is 14 characters long. It then falls through
                        // to the inner-loop setup below.
                        encodedData = "";
                        encodedLength = encodedData.length();
                        lastTerminator = 14;
                        position = -1;
                        break;
                }

                // Inner-loop passes read the following segment of the current string with key 67
                // and mode 0, repeating until case 0 finds no more data.
                key = 67;
                position = position + 1;
                token = encodedData.substring(position, position + lastTerminator);
                mode = 0;
            }
        }
    }

    /**
     * Executes the transaction.
     *
     * @param context The transaction context
     */
    @Override
    public final void execute(TransactionContext context) {
        try {
            // The returned array is only tested against null below. A null value makes each
            // matching branch leave its labelled block at once, while a non-null value lets
            // control run on into the later checks.
            String[] validApplication =
                EditQuestionPool.flowState();

            // Each parameter name is looked up by slot. For example, 13776 ^ 0x35de is 14, so this
            // reads slot 14 of the rebuilt strings.
            String qid = context.getStringParameter(decryptString(13776, 9363));
            String action = context.getStringParameter(decryptString(13786, 253));
            String actionData = context.getStringParameter(decryptString(13774, -20795));
            String assignmentID = context.getStringParameter(decryptString(13770, -25907));
            // Read as a Y/N flag. It only matters for the first action checked in the step
            // selection, where it picks step 3 instead of step 1.
            boolean keepOpen =
                context.getYnParameter(decryptString(13777, -3657));
            String aid =
                context.getStringParameter(decryptString(13769, 21564));

            String filterPass = context.getStringParameter(decryptString(13789, -1675));
            String filterCat = context.getStringParameter(decryptString(13785, 21687));

            // Built only from the two filter values that are not blank, and appended to the
            // redirect query strings so the caller's filter survives the redirect.
            String filterParams = "";
            if (!Validate.isBlank(filterPass)) {
                // The form-parameter escaper encodes the value for a query string. For example "a
                // b&c" becomes "a+b%26c". nullToEmpty keeps the call from receiving null.
                filterParams += decryptString(13783, 21471) +
                    UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(filterPass));
            }

            if (!Validate.isBlank(filterCat)) {
                filterParams += decryptString(13781, -17623) +
                    UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(filterCat));
            }

            AssignmentIdHelper assnIdHelper = AssignmentIdHelper.fromContext(context);
            // Both the DAO and the helper are built before the action is known, because the three
            // direct actions and the AdHelper paths all need one or the other.
            QuestionApprovalDao dao = new QuestionApprovalDao(context.getConnection(), context.getIDManager());

            handled:
            {
                // A null action parameter throws NullPointerException here. The outer catch then
                // rethrows it unchanged, and the cache invalidation at the end is skipped.
                if (action.equalsIgnoreCase(decryptString(13775, -4818))) {
                    // Assigns the question using the current assignment's id together with the
                    // assignmentID parameter and the helper. The redirect then points back at the
                    // same question with the filters kept.
                    dao.assign(qid,
                        context.assignmentOrNull().getId(), assignmentID,
                        assnIdHelper);

                    context.setRedirectQueryString(decryptString(13779, 7315) + qid + filterParams);

                    // a null flow state ends processing after the first matching action
                    if (validApplication == null) {
                        break handled;
                    }
                }

                if (action.equalsIgnoreCase(decryptString(13771, 27578))) {
                    // Passes true to setStatus, while the next branch passes false. Both redirect
                    // to the same question page with the filters kept.
                    dao.setStatus(qid, true, assnIdHelper);

                    context.setRedirectQueryString(decryptString(13779, 7315) + qid + filterParams);

                    if (validApplication == null) {
                        break handled;
                    }
                }

                if (action.equalsIgnoreCase(decryptString(13782, 17503))) {
                    dao.setStatus(qid, false, assnIdHelper);

                    context.setRedirectQueryString(decryptString(13779, 7315) + qid + filterParams);

                    if (validApplication == null) {
                        break handled;
                    }
                }

                // Assigned on every path through stepSelection before its use below. The branches
                // set it and break out only when the flow state is null; otherwise control reaches
                // the fallback step = 0.
                int step;

                stepSelection:
                {
                    if (action.equalsIgnoreCase(decryptString(13766, -22383))) {
                        // With keepOpen set and a null flow state, the result is step 3. With a
                        // non-null flow state, the value is overwritten by step 1 and then by the
                        // fallback 0.
                        if (keepOpen) {
                            step = 3;

                            if (validApplication == null) {
                                break stepSelection;
                            }
                        }

                        step = 1;

                        if (validApplication == null) {
                            break stepSelection;
                        }
                    }

                    if (action.equalsIgnoreCase(decryptString(13787, -29828))) {
                        step = 2;

                        if (validApplication == null) {
                            break stepSelection;
                        }
                    }

                    if (action.equalsIgnoreCase(decryptString(13791, -15165))) {
                        step = 3;

                        if (validApplication == null) {
                            break stepSelection;
                        }
                    }

                    if (action.equalsIgnoreCase(decryptString(13773, -4662))) {
                        step = 0;

                        if (validApplication == null) {
                            break stepSelection;
                        }
                    }

                    if (action.equalsIgnoreCase(decryptString(13767, -13922))) {
                        step = 4;

                        if (validApplication == null) {
                            break stepSelection;
                        }
                    }

                    if (action.equalsIgnoreCase(decryptString(13772, 24009))) {
                        step = 5;

                        if (validApplication == null) {
                            break stepSelection;
                        }
                    }

                    if (action.equalsIgnoreCase(decryptString(13780, -14535))) {
                        step = 6;

                        if (validApplication == null) {
                            break stepSelection;
                        }
                    }

                    // Reached by any action that matched nothing above, and by every matched
                    // action when the flow state is not null. Either way step ends as 0.
                    step = 0;
                }

                try {
                    boolean appealOverride = false;

                    // Step 4 sets its own redirect suffix. With a null flow state it leaves the
                    // handled block, so applyStep is not called and the redirect below is not set.
                    if (4 == step) {
                        context.setRedirectQueryString(decryptString(13779, 7315) + qid + decryptString(13784, 18259));
                        if (validApplication == null) {
                            break handled;
                        }
                    }

                    // Only step 0 with action data present saves that data first. The flag then
                    // adds one more suffix to the final redirect. Null actionData skips the save
                    // and leaves the flag false.
                    if (0 == step && actionData != null) {
                        AdHelper.saveActionData(context.getConnection(), qid, actionData, assnIdHelper);
                        appealOverride = true;
                    }

                    // Applies the chosen step to the question. An AdException thrown here or by
                    // the save above is turned into a message page instead of a redirect.
                    AdHelper.applyStep(context, qid, step, aid);

                    // The extra suffix is added only when action data was saved. For example, step
                    // 0 with actionData set yields prefix + qid + suffix + override marker +
                    // filterParams.
                    context.setRedirectQueryString(decryptString(13779, 7315) + qid +
                        decryptString(13788, -6543) + (appealOverride ? decryptString(13790, -8011) : "") + filterParams);
                } catch (AdException e) {
                    // Title text comes from the resource bundle under a rebuilt key. The page is
                    // created with false, and navigation is turned off below.
                    MessagePage messagePage = MessagePage.create(
                        context.getBundle().getString(decryptString(13778, -21575)), false);

                    String message;

                    // A blank exception message falls back to a bundle string, so the page never
                    // shows an empty message.
                    if (Validate.isBlank(e.getMessage())) {
                        message = context.getBundle().getString(decryptString(13768, -10128));
                    } else {
                        message = e.getMessage();
                    }

                    messagePage = messagePage.withMessage(message).withNavigation(false);
                    context.setView(messagePage);
                } catch (ApplicationException e) {
                    // Guava's propagate rethrows runtime exceptions and errors as they are, and
                    // wraps a checked exception in RuntimeException. The outer catch then rethrows
                    // that result.
                    throw Throwables.propagate(e);
                }
            }
            // Runs after the three direct actions, after step 4's early exit, after applyStep, and
            // after an AdException shown as a page. It is skipped only when something propagates
            // out.
            context.getContextManager().getQuestionCache().invalidate(qid);
        } catch (Throwable thrown) {
            // Passes any throwable on unchanged, so checked exceptions need not be declared on
            // execute.
            throw rethrow(thrown);
        }
    }

    /**
     * Rebuilds the string in slot (blockIndex ^ 0x35de) on first use, keyed by the two low bytes
     * of hash. The first character of the stored string selects a table value that both key bytes
     * are offset by. Each character is then XORed with one of two rolling keys that feed on the
     * output, and the result is interned and cached.
     */
    private static String decryptString(int blockIndex, int hash) {
        // For example, 13766 is 0x35c6, and XOR with 0x35de gives 0x18, that is slot 24. The
        // blockIndex values used by execute run from 13766 to 13791 and land on slots 0 to 25.
        int cacheIndex = (blockIndex ^ 0x35de) & 0xFFFF;
        // Only the first call per slot does the work. Later calls with the same blockIndex return
        // the cached instance even if hash differs.
        if (decodedStrings[cacheIndex] == null) {
            char[] chars = encodedStrings[cacheIndex].toCharArray();

            final int keyBase;
            // Only the low byte of the first stored character chooses the entry. Case 0 to 254 are
            // listed, and 255 falls to the default.
            switch (chars[0] & 0xFF) {
                case 0: keyBase = 198; break;
                case 1: keyBase = 21; break;
                case 2: keyBase = 24; break;
                case 3: keyBase = 120; break;
                case 4: keyBase = 234; break;
                case 5: keyBase = 131; break;
                case 6: keyBase = 46; break;
                case 7: keyBase = 52; break;
                case 8: keyBase = 165; break;
                case 9: keyBase = 103; break;
                case 10: keyBase = 110; break;
                case 11: keyBase = 141; break;
                case 12: keyBase = 105; break;
                case 13: keyBase = 42; break;
                case 14: keyBase = 135; break;
                case 15: keyBase = 115; break;
                case 16: keyBase = 50; break;
                case 17: keyBase = 91; break;
                case 18: keyBase = 133; break;
                case 19: keyBase = 230; break;
                case 20: keyBase = 243; break;
                case 21: keyBase = 37; break;
                case 22: keyBase = 51; break;
                case 23: keyBase = 90; break;
                case 24: keyBase = 146; break;
                case 25: keyBase = 4; break;
                case 26: keyBase = 117; break;
                case 27: keyBase = 225; break;
                case 28: keyBase = 252; break;
                case 29: keyBase = 192; break;
                case 30: keyBase = 159; break;
                case 31: keyBase = 40; break;
                case 32: keyBase = 3; break;
                case 33: keyBase = 155; break;
                case 34: keyBase = 215; break;
                case 35: keyBase = 57; break;
                case 36: keyBase = 26; break;
                case 37: keyBase = 70; break;
                case 38: keyBase = 150; break;
                case 39: keyBase = 191; break;
                case 40: keyBase = 222; break;
                case 41: keyBase = 20; break;
                case 42: keyBase = 43; break;
                case 43: keyBase = 84; break;
                case 44: keyBase = 190; break;
                case 45: keyBase = 116; break;
                case 46: keyBase = 152; break;
                case 47: keyBase = 212; break;
                case 48: keyBase = 125; break;
                case 49: keyBase = 147; break;
                case 50: keyBase = 132; break;
                case 51: keyBase = 31; break;
                case 52: keyBase = 67; break;
                case 53: keyBase = 68; break;
                case 54: keyBase = 53; break;
                case 55: keyBase = 66; break;
                case 56: keyBase = 188; break;
                case 57: keyBase = 10; break;
                case 58: keyBase = 156; break;
                case 59: keyBase = 49; break;
                case 60: keyBase = 35; break;
                case 61: keyBase = 227; break;
                case 62: keyBase = 30; break;
                case 63: keyBase = 138; break;
                case 64: keyBase = 23; break;
                case 65: keyBase = 162; break;
                case 66: keyBase = 137; break;
                case 67: keyBase = 220; break;
                case 68: keyBase = 199; break;
                case 69: keyBase = 204; break;
                case 70: keyBase = 168; break;
                case 71: keyBase = 94; break;
                case 72: keyBase = 226; break;
                case 73: keyBase = 139; break;
                case 74: keyBase = 64; break;
                case 75: keyBase = 122; break;
                case 76: keyBase = 221; break;
                case 77: keyBase = 102; break;
                case 78: keyBase = 181; break;
                case 79: keyBase = 69; break;
                case 80: keyBase = 182; break;
                case 81: keyBase = 183; break;
                case 82: keyBase = 22; break;
                case 83: keyBase = 154; break;
                case 84: keyBase = 231; break;
                case 85: keyBase = 60; break;
                case 86: keyBase = 173; break;
                case 87: keyBase = 98; break;
                case 88: keyBase = 247; break;
                case 89: keyBase = 79; break;
                case 90: keyBase = 111; break;
                case 91: keyBase = 144; break;
                case 92: keyBase = 33; break;
                case 93: keyBase = 206; break;
                case 94: keyBase = 86; break;
                case 95: keyBase = 140; break;
                case 96: keyBase = 77; break;
                case 97: keyBase = 228; break;
                case 98: keyBase = 202; break;
                case 99: keyBase = 14; break;
                case 100: keyBase = 121; break;
                case 101: keyBase = 251; break;
                case 102: keyBase = 218; break;
                case 103: keyBase = 214; break;
                case 104: keyBase = 177; break;
                case 105: keyBase = 143; break;
                case 106: keyBase = 169; break;
                case 107: keyBase = 75; break;
                case 108: keyBase = 39; break;
                case 109: keyBase = 167; break;
                case 110: keyBase = 195; break;
                case 111: keyBase = 85; break;
                case 112: keyBase = 2; break;
                case 113: keyBase = 47; break;
                case 114: keyBase = 92; break;
                case 115: keyBase = 216; break;
                case 116: keyBase = 211; break;
                case 117: keyBase = 80; break;
                case 118: keyBase = 73; break;
                case 119: keyBase = 205; break;
                case 120: keyBase = 196; break;
                case 121: keyBase = 16; break;
                case 122: keyBase = 28; break;
                case 123: keyBase = 106; break;
                case 124: keyBase = 1; break;
                case 125: keyBase = 83; break;
                case 126: keyBase = 129; break;
                case 127: keyBase = 194; break;
                case 128: keyBase = 241; break;
                case 129: keyBase = 44; break;
                case 130: keyBase = 170; break;
                case 131: keyBase = 186; break;
                case 132: keyBase = 96; break;
                case 133: keyBase = 55; break;
                case 134: keyBase = 145; break;
                case 135: keyBase = 59; break;
                case 136: keyBase = 11; break;
                case 137: keyBase = 5; break;
                case 138: keyBase = 18; break;
                case 139: keyBase = 100; break;
                case 140: keyBase = 217; break;
                case 141: keyBase = 9; break;
                case 142: keyBase = 250; break;
                case 143: keyBase = 208; break;
                case 144: keyBase = 245; break;
                case 145: keyBase = 254; break;
                case 146: keyBase = 107; break;
                case 147: keyBase = 142; break;
                case 148: keyBase = 172; break;
                case 149: keyBase = 48; break;
                case 150: keyBase = 201; break;
                case 151: keyBase = 149; break;
                case 152: keyBase = 200; break;
                case 153: keyBase = 151; break;
                case 154: keyBase = 176; break;
                case 155: keyBase = 242; break;
                case 156: keyBase = 78; break;
                case 157: keyBase = 88; break;
                case 158: keyBase = 171; break;
                case 159: keyBase = 124; break;
                case 160: keyBase = 232; break;
                case 161: keyBase = 248; break;
                case 162: keyBase = 108; break;
                case 163: keyBase = 244; break;
                case 164: keyBase = 72; break;
                case 165: keyBase = 175; break;
                case 166: keyBase = 219; break;
                case 167: keyBase = 164; break;
                case 168: keyBase = 240; break;
                case 169: keyBase = 87; break;
                case 170: keyBase = 0; break;
                case 171: keyBase = 126; break;
                case 172: keyBase = 19; break;
                case 173: keyBase = 54; break;
                case 174: keyBase = 157; break;
                case 175: keyBase = 12; break;
                case 176: keyBase = 130; break;
                case 177: keyBase = 174; break;
                case 178: keyBase = 134; break;
                case 179: keyBase = 15; break;
                case 180: keyBase = 223; break;
                case 181: keyBase = 187; break;
                case 182: keyBase = 109; break;
                case 183: keyBase = 119; break;
                case 184: keyBase = 8; break;
                case 185: keyBase = 118; break;
                case 186: keyBase = 34; break;
                case 187: keyBase = 29; break;
                case 188: keyBase = 163; break;
                case 189: keyBase = 178; break;
                case 190: keyBase = 158; break;
                case 191: keyBase = 27; break;
                case 192: keyBase = 123; break;
                case 193: keyBase = 166; break;
                case 194: keyBase = 63; break;
                case 195: keyBase = 237; break;
                case 196: keyBase = 249; break;
                case 197: keyBase = 38; break;
                case 198: keyBase = 65; break;
                case 199: keyBase = 6; break;
                case 200: keyBase = 71; break;
                case 201: keyBase = 229; break;
                case 202: keyBase = 97; break;
                case 203: keyBase = 213; break;
                case 204: keyBase = 89; break;
                case 205: keyBase = 255; break;
                case 206: keyBase = 45; break;
                case 207: keyBase = 236; break;
                case 208: keyBase = 233; break;
                case 209: keyBase = 36; break;
                case 210: keyBase = 148; break;
                case 211: keyBase = 161; break;
                case 212: keyBase = 246; break;
                case 213: keyBase = 113; break;
                case 214: keyBase = 153; break;
                case 215: keyBase = 209; break;
                case 216: keyBase = 185; break;
                case 217: keyBase = 76; break;
                case 218: keyBase = 193; break;
                case 219: keyBase = 41; break;
                case 220: keyBase = 114; break;
                case 221: keyBase = 203; break;
                case 222: keyBase = 253; break;
                case 223: keyBase = 184; break;
                case 224: keyBase = 25; break;
                case 225: keyBase = 160; break;
                case 226: keyBase = 95; break;
                case 227: keyBase = 210; break;
                case 228: keyBase = 180; break;
                case 229: keyBase = 13; break;
                case 230: keyBase = 179; break;
                case 231: keyBase = 127; break;
                case 232: keyBase = 93; break;
                case 233: keyBase = 62; break;
                case 234: keyBase = 82; break;
                case 235: keyBase = 61; break;
                case 236: keyBase = 74; break;
                case 237: keyBase = 56; break;
                case 238: keyBase = 239; break;
                case 239: keyBase = 101; break;
                case 240: keyBase = 104; break;
                case 241: keyBase = 224; break;
                case 242: keyBase = 128; break;
                case 243: keyBase = 207; break;
                case 244: keyBase = 136; break;
                case 245: keyBase = 32; break;
                case 246: keyBase = 238; break;
                case 247: keyBase = 7; break;
                case 248: keyBase = 81; break;
                case 249: keyBase = 235; break;
                case 250: keyBase = 58; break;
                case 251: keyBase = 112; break;
                case 252: keyBase = 17; break;
                case 253: keyBase = 189; break;
                case 254: keyBase = 99; break;
                default: keyBase = 197; break;
            }
            // Subtracting modulo 256 keeps both keys in 0 to 255. For example, hash -20795 masked
            // to 16 bits is 44741 (0xAEC5), so the low byte is 197 and the high byte is 174 before
            // keyBase is subtracted.
            int keyLow = (hash & 0xFF) - keyBase;
            if (keyLow < 0) keyLow += 256;
            // Masking to 16 bits before the shift drops the sign bits of a negative hash, so only
            // the second byte is used.
            int keyHigh = ((hash & 0xFFFF) >>> 8) - keyBase;
            if (keyHigh < 0) keyHigh += 256;

            // Even indexes use keyLow and odd indexes use keyHigh, giving two interleaved chains
            // that each advance every other character.
            for (int i = 0; i < chars.length; i++) {
                final int keyIndex = i % 2;
                if (keyIndex == 0) {
                    chars[i] ^= keyLow;
                    // Rotates the 8-bit key right by 3, then mixes in the output character just
                    // produced. For example, a key of 1 rotates to 32 before the XOR, and the
                    // final mask trims it back to 8 bits.
                    keyLow = (((keyLow >>> 3) | (keyLow << 5)) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= keyHigh;
                    keyHigh = (((keyHigh >>> 3) | (keyHigh << 5)) ^ chars[i]) & 0xFF;
                }
            }
            // Interned so the cached value is the canonical instance and repeated calls return the
            // same object.
            decodedStrings[cacheIndex] = (new String(chars)).intern();
        }
        return decodedStrings[cacheIndex];
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable object is thrown as is.
        // The RuntimeException return type only lets callers write throw rethrow(...) so the
        // method needs no return value after it.
        throw (T) thrown;
    }
}

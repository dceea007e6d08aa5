/*
 * Handles one request of a multi-step report wizard. It loads the wizard's data object for the
 * requested id, attaches per-user dynamic attributes, turns an optional error code into a message,
 * and picks the step view that matches the mode parameter. Each step view receives the data
 * object, and most also get the alerts flag and the message; the sharing and publish steps also
 * receive resolved access when access control is enabled in the report settings. Parameter names,
 * mode values and the unmatched-mode message all come from decryptString, which reads a 16-entry
 * table built by the static initializer and caches each entry after its first use.
 */
package com.lorlator.tx.report.wizard;

import com.lorlator.appl.permission.PermissionDeniedException;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.appl.report.wizard.ReportWizardError;
import com.lorlator.clock.DatabaseType;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportContextImpl;
import com.lorlator.transaction.DataAccessTransaction;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.report.wizard.ReportWizardSharingView;
import com.lorlator.view.report.wizard.ReportWizardPropertiesView;
import com.lorlator.view.report.wizard.ReportWizardPublishView;

import java.sql.Connection;

public final class Form
    implements Transaction
{
    /**
     * All parameters are read up front. The DAO load and the attribute step run for every mode,
     * including a mode that matches no branch and ends in the exception at the end of the try
     * block.
     */
    @Override
    public final void execute(TransactionContext ctx)
    {
        Connection con = ctx.getConnection();
        // flag is read once from SetBase. After each setView below it decides whether execution
        // returns at once (nonzero) or keeps going to the later mode checks (zero); it also takes
        // part in building msg.
        int flag = SetBase.getFlag();
        ContextManager cMgr = ctx.getContextManager();
        UserSession uSess = ctx.getUserSession();
        // Each parameter name comes from decryptString. The first argument selects the table slot
        // (20064 XOR 0x4E68 is 8) and the second seeds that entry's running keys, so both numbers
        // must stay paired with the entry they were made for.
        String         rwID        = ctx.getStringParameter(decryptString(20064, 7222));
        String mode = ctx.getStringParameter(decryptString(20070, 7164));
        String errorCode = ctx.getStringParameter(decryptString(20079, 3596));
        boolean alerts = ctx.getYnParameter(decryptString(20077, -31994), true);
        // fromCode may return null, and the message logic below treats null as the no-error case.
        ReportWizardError error    = ReportWizardError.fromCode(errorCode);
        // editOwner chooses the DAO loader: loadForOwnerEdit on the owner-edit path, load
        // otherwise. Both take the same context manager, connection, wizard id and session.
        boolean      editOwner   = ctx.getBooleanParameter(decryptString(20065, 20754));
        ReportWizardDAO dao;

        if (editOwner)
            dao = ReportWizardDAO.loadForOwnerEdit(cMgr, con, rwID, uSess);
        else
            dao = ReportWizardDAO.load(cMgr, con, rwID, uSess);
        // Dynamic attributes are loaded with the current user's id and locale before any view is
        // built, because every view below is given this same dao.
        dao.loadDynamicAttributes(
            con, cMgr, uSess.getUserId(), uSess.getLocale()
        );
        String msg;
        // With no error, msg starts as an empty string. With an error, formatMessage builds the
        // text from the resource bundle, the dao and the database type detected from the
        // connection.
        if (error == null)
        {
            msg = "";
            if (flag == 0)
                msg = error.formatMessage(ctx.getBundle(), dao, DatabaseType.fromConnection(con));
        }
        else
            msg = error.formatMessage(ctx.getBundle(), dao, DatabaseType.fromConnection(con));

        // Every mode branch runs inside this try, so a PermissionDeniedException thrown anywhere
        // in it becomes the denied view instead of propagating.
        try
        {
            // Each mode is compared with the table string as the receiver of equals. A null mode
            // therefore matches no branch and reaches the IllegalArgumentException rather than
            // throwing a NullPointerException.
            if (decryptString(20072, 25071).equals(mode))
            {
           
                ctx.setView(new ReportWizardPropertiesView(dao, alerts, msg));
                // Returning here on a nonzero flag ends the request with this view; with flag zero
                // the remaining checks still run.
                if (flag != 0)
                    return;
            }
            if (decryptString(20076, -16839).equals(mode))
            {
           
                    ctx.setView(new com.lorlator.view.report.wizard.ReportWizardColumnsView(dao, alerts, msg));
                    if (flag != 0)
                        return;
            }
            if (decryptString(20068, 405).equals(mode))
            {
                   ctx.setView(new com.lorlator.view.report.wizard.ReportWizardCriteriaView(dao, alerts, msg));
                   if (flag != 0)
                       return;
               }
            if (decryptString(20071, 18824).equals(mode))
            {
                   ctx.setView(new com.lorlator.view.report.wizard.ReportWizardSortView(dao, alerts, msg));
                   if (flag != 0)
                       return;
               }
            if (decryptString(20078, -27642).equals(mode))
            {
                // The layout view takes a fourth argument, passed as null here, unlike the other
                // step views.
                ctx.setView(new com.lorlator.view.report.wizard.ReportWizardLayoutView(dao, alerts, msg, null));
                if (flag != 0)
                    return;
            }
            if (decryptString(20075, -17997).equals(mode))
            {
            	ctx.setView(new com.lorlator.view.report.wizard.ReportWizardGroupingView(dao, alerts, msg));
            	if (flag != 0)
            		return;
            }
            if (decryptString(20073, -7377).equals(mode))
            {
                   ctx.setView(new com.lorlator.view.report.wizard.ReportWizardFormatView(dao, alerts, msg));
                   if (flag != 0)
                       return;
               }
            if (decryptString(20074, 1044).equals(mode))
            {
                // The report context is built before the access-control check, so it exists even
                // when resolveAccess is not called.
                ReportContext context = createReportContext(ctx, dao, rwID);
                // When access control is on, the sharing view gets the access resolved for this
                // session and report context. The return that follows on a nonzero flag keeps that
                // view from being replaced by the plain one below.
                if (ctx.getContextManager().getConfiguration().getReportSettings().isAccessControlEnabled())
                {
                    ctx.setView(
                        new ReportWizardSharingView(
                                dao, 
                                alerts, 
                                dao.resolveAccess(cMgr, con, uSess, context)
                        )
                    );
                    if (flag != 0)
                        return;
                }
                // Plain sharing view without resolved access, set when access control is off.
                ctx.setView(new ReportWizardSharingView(dao, alerts));
                if (flag != 0)
                    return;
            }
            if (decryptString(20069, 21865).equals(mode))
            {
                // Same two-way choice as the sharing step, but the publish view takes neither the
                // alerts flag nor the message.
                ReportContext context = createReportContext(ctx, dao, rwID);
                if (ctx.getContextManager().getConfiguration().getReportSettings().isAccessControlEnabled())
                {
                    ctx.setView(
                        new ReportWizardPublishView(
                                dao, 
                                dao.resolveAccess(cMgr, con, uSess, context)
                        )
                    );
                    if (flag != 0)
                        return;
                }
                ctx.setView(new ReportWizardPublishView(dao));
                if (flag != 0)
                    return;
            }
            if (decryptString(20066, -26804).equals(mode))
            {
            	// Builds the delivery context inline the same way createReportContext does, with
            	// the owner copied from the dao, but keeps the concrete ReportContextImpl type for
            	// the delivery view.
            	ReportContextImpl context = new ReportContextImpl(ctx, rwID);
            	context.setOwner(dao.getOwner());
                ctx.setView(
                    new com.lorlator.view.report.wizard.ReportWizardDeliveryView(dao, alerts, msg, context)
                );
                if (flag != 0)
                    return;
            }
            // Reached whenever no branch returned, including a mode that matches none of the
            // values. The exception message is another table entry.
            throw new IllegalArgumentException(
                decryptString(20067, 20876)
            );
        }
        catch (PermissionDeniedException e)
        {
            // The denied view replaces whatever step view was set earlier in the try block.
            ctx.setView(DataAccessTransaction.DENIED_VIEW);
            return;
        }
    }
    
    /**
     * Builds a context from the transaction context and wizard id and copies the owner from the
     * loaded dao. The sharing and publish steps pass the result to resolveAccess.
     */
    private ReportContext createReportContext(
        TransactionContext tCtx,
        ReportWizardDAO dao,
        String id
    )
    {
    	ReportContextImpl impl = new ReportContextImpl(tCtx, id);
    	impl.setOwner(dao.getOwner());
    	return impl;
    }
        
    /**
     * Holds the 16 entries produced by the static initializer, indexed by the slot that
     * decryptString computes.
     */
    private final static String[] ENCRYPTED_STRINGS;
    /**
     * Cache with the same size and index as ENCRYPTED_STRINGS; a slot stays null until its first
     * lookup.
     */
    private final static String[] DECRYPTED_STRINGS;

    // Decodes an entry of the string table on first use and caches it.
    private final static String decryptString(int n, int n2)
    {
        String result;
        // XOR with 0x4E68 maps the callers' first arguments to slots. 20064 through 20079 become
        // 8..15 and 0..7, so the sixteen distinct values used in execute cover each slot exactly
        // once.
        n = (n ^ 0x4E68) & 65535;
        if (DECRYPTED_STRINGS[n] == null)
        {
            char[] chars = ENCRYPTED_STRINGS[n].toCharArray();
            int n3;
            // The low byte of the entry's first character picks the base value n4 from this
            // 256-way table. The default arm covers 255, the only value without its own case.
            switch (chars[0] & 255)
            {
                case 0: n3 = 221; break; case 1: n3 = 23; break;
                case 2: n3 = 86; break; case 3: n3 = 73; break;
                case 4: n3 = 159; break; case 5: n3 = 180; break;
                case 6: n3 = 134; break; case 7: n3 = 87; break;
                case 8: n3 = 27; break; case 9: n3 = 4; break;
                case 10: n3 = 151; break; case 11: n3 = 220; break;
                case 12: n3 = 33; break; case 13: n3 = 147; break;
                case 14: n3 = 224; break; case 15: n3 = 71; break;
                case 16: n3 = 185; break; case 17: n3 = 242; break;
                case 18: n3 = 145; break; case 19: n3 = 98; break;
                case 20: n3 = 243; break; case 21: n3 = 8; break;
                case 22: n3 = 210; break; case 23: n3 = 137; break;
                case 24: n3 = 41; break; case 25: n3 = 101; break;
                case 26: n3 = 60; break; case 27: n3 = 124; break;
                case 28: n3 = 150; break; case 29: n3 = 69; break;
                case 30: n3 = 75; break; case 31: n3 = 79; break;
                case 32: n3 = 110; break; case 33: n3 = 205; break;
                case 34: n3 = 189; break; case 35: n3 = 83; break;
                case 36: n3 = 1; break; case 37: n3 = 212; break;
                case 38: n3 = 9; break; case 39: n3 = 168; break;
                case 40: n3 = 92; break; case 41: n3 = 38; break;
                case 42: n3 = 201; break; case 43: n3 = 170; break;
                case 44: n3 = 172; break; case 45: n3 = 22; break;
                case 46: n3 = 102; break; case 47: n3 = 113; break;
                case 48: n3 = 10; break; case 49: n3 = 90; break;
                case 50: n3 = 198; break; case 51: n3 = 57; break;
                case 52: n3 = 228; break; case 53: n3 = 200; break;
                case 54: n3 = 56; break; case 55: n3 = 169; break;
                case 56: n3 = 138; break; case 57: n3 = 66; break;
                case 58: n3 = 21; break; case 59: n3 = 217; break;
                case 60: n3 = 155; break; case 61: n3 = 117; break;
                case 62: n3 = 45; break; case 63: n3 = 222; break;
                case 64: n3 = 39; break; case 65: n3 = 46; break;
                case 66: n3 = 3; break; case 67: n3 = 232; break;
                case 68: n3 = 254; break; case 69: n3 = 29; break;
                case 70: n3 = 219; break; case 71: n3 = 72; break;
                case 72: n3 = 96; break; case 73: n3 = 35; break;
                case 74: n3 = 81; break; case 75: n3 = 19; break;
                case 76: n3 = 216; break; case 77: n3 = 28; break;
                case 78: n3 = 115; break; case 79: n3 = 99; break;
                case 80: n3 = 247; break; case 81: n3 = 179; break;
                case 82: n3 = 126; break; case 83: n3 = 125; break;
                case 84: n3 = 251; break; case 85: n3 = 183; break;
                case 86: n3 = 136; break; case 87: n3 = 103; break;
                case 88: n3 = 181; break; case 89: n3 = 209; break;
                case 90: n3 = 248; break; case 91: n3 = 182; break;
                case 92: n3 = 132; break; case 93: n3 = 78; break;
                case 94: n3 = 89; break; case 95: n3 = 40; break;
                case 96: n3 = 148; break; case 97: n3 = 53; break;
                case 98: n3 = 105; break; case 99: n3 = 226; break;
                case 100: n3 = 111; break; case 101: n3 = 193; break;
                case 102: n3 = 114; break; case 103: n3 = 104; break;
                case 104: n3 = 237; break; case 105: n3 = 7; break;
                case 106: n3 = 131; break; case 107: n3 = 214; break;
                case 108: n3 = 15; break; case 109: n3 = 108; break;
                case 110: n3 = 49; break; case 111: n3 = 167; break;
                case 112: n3 = 128; break; case 113: n3 = 207; break;
                case 114: n3 = 160; break; case 115: n3 = 157; break;
                case 116: n3 = 120; break; case 117: n3 = 97; break;
                case 118: n3 = 164; break; case 119: n3 = 223; break;
                case 120: n3 = 127; break; case 121: n3 = 236; break;
                case 122: n3 = 123; break; case 123: n3 = 77; break;
                case 124: n3 = 32; break; case 125: n3 = 14; break;
                case 126: n3 = 48; break; case 127: n3 = 211; break;
                case 128: n3 = 188; break; case 129: n3 = 255; break;
                case 130: n3 = 91; break; case 131: n3 = 153; break;
                case 132: n3 = 202; break; case 133: n3 = 208; break;
                case 134: n3 = 0; break; case 135: n3 = 184; break;
                case 136: n3 = 112; break; case 137: n3 = 252; break;
                case 138: n3 = 192; break; case 139: n3 = 94; break;
                case 140: n3 = 51; break; case 141: n3 = 246; break;
                case 142: n3 = 187; break; case 143: n3 = 161; break;
                case 144: n3 = 119; break; case 145: n3 = 11; break;
                case 146: n3 = 93; break; case 147: n3 = 231; break;
                case 148: n3 = 31; break; case 149: n3 = 239; break;
                case 150: n3 = 204; break; case 151: n3 = 44; break;
                case 152: n3 = 54; break; case 153: n3 = 59; break;
                case 154: n3 = 234; break; case 155: n3 = 196; break;
                case 156: n3 = 30; break; case 157: n3 = 186; break;
                case 158: n3 = 47; break; case 159: n3 = 55; break;
                case 160: n3 = 152; break; case 161: n3 = 70; break;
                case 162: n3 = 122; break; case 163: n3 = 135; break;
                case 164: n3 = 163; break; case 165: n3 = 58; break;
                case 166: n3 = 144; break; case 167: n3 = 213; break;
                case 168: n3 = 165; break; case 169: n3 = 245; break;
                case 170: n3 = 84; break; case 171: n3 = 63; break;
                case 172: n3 = 244; break; case 173: n3 = 190; break;
                case 174: n3 = 2; break; case 175: n3 = 61; break;
                case 176: n3 = 146; break; case 177: n3 = 233; break;
                case 178: n3 = 68; break; case 179: n3 = 5; break;
                case 180: n3 = 140; break; case 181: n3 = 174; break;
                case 182: n3 = 34; break; case 183: n3 = 230; break;
                case 184: n3 = 143; break; case 185: n3 = 80; break;
                case 186: n3 = 25; break; case 187: n3 = 107; break;
                case 188: n3 = 82; break; case 189: n3 = 173; break;
                case 190: n3 = 241; break; case 191: n3 = 118; break;
                case 192: n3 = 133; break; case 193: n3 = 162; break;
                case 194: n3 = 171; break; case 195: n3 = 37; break;
                case 196: n3 = 67; break; case 197: n3 = 129; break;
                case 198: n3 = 149; break; case 199: n3 = 26; break;
                case 200: n3 = 18; break; case 201: n3 = 206; break;
                case 202: n3 = 36; break; case 203: n3 = 65; break;
                case 204: n3 = 225; break; case 205: n3 = 250; break;
                case 206: n3 = 154; break; case 207: n3 = 175; break;
                case 208: n3 = 64; break; case 209: n3 = 20; break;
                case 210: n3 = 50; break; case 211: n3 = 106; break;
                case 212: n3 = 166; break; case 213: n3 = 12; break;
                case 214: n3 = 178; break; case 215: n3 = 121; break;
                case 216: n3 = 13; break; case 217: n3 = 100; break;
                case 218: n3 = 235; break; case 219: n3 = 74; break;
                case 220: n3 = 109; break; case 221: n3 = 158; break;
                case 222: n3 = 238; break; case 223: n3 = 85; break;
                case 224: n3 = 218; break; case 225: n3 = 199; break;
                case 226: n3 = 197; break; case 227: n3 = 116; break;
                case 228: n3 = 156; break; case 229: n3 = 95; break;
                case 230: n3 = 76; break; case 231: n3 = 194; break;
                case 232: n3 = 141; break; case 233: n3 = 52; break;
                case 234: n3 = 88; break; case 235: n3 = 24; break;
                case 236: n3 = 249; break; case 237: n3 = 227; break;
                case 238: n3 = 229; break; case 239: n3 = 215; break;
                case 240: n3 = 203; break; case 241: n3 = 16; break;
                case 242: n3 = 139; break; case 243: n3 = 130; break;
                case 244: n3 = 6; break; case 245: n3 = 176; break;
                case 246: n3 = 62; break; case 247: n3 = 191; break;
                case 248: n3 = 42; break; case 249: n3 = 240; break;
                case 250: n3 = 142; break; case 251: n3 = 43; break;
                case 252: n3 = 195; break; case 253: n3 = 177; break;
                case 254: n3 = 17; break; default: n3 = 253; break;
            }
            int n4 = n3;
            // Each byte of n2 is reduced by n4 and wrapped into 0..255. For n2 = 7222 (0x1C36),
            // the even-position key starts from 54 minus n4 and the odd-position key from 28 minus
            // n4. A negative n2 such as -31994 is first masked to 33542 (0x8306), giving the bytes
            // 6 and 131.
            n3 = (n2 & 255) - n4;
            // Both operands are at most 255, so the difference is never below -255 and this loop
            // adds 256 at most once; the same holds for n5 below.
            while (n3 < 0)
                n3 += 256;
            int n5 = ((n2 & 65535) >>> 8) - n4;
            while (n5 < 0)
                n5 += 256;
            // Characters alternate between two running keys: even indices use n3 and odd indices
            // use n5, so each key only sees every other character.
            for (int i = 0; i < chars.length; i++)
                if (i % 2 == 0)
                {
                    chars[i] ^= n3;
                    // After the XOR, the key is rotated right by 3 bits within a byte (0x01
                    // becomes 0x20) and then mixed with the character just produced. Each output
                    // therefore depends on all earlier characters of the same parity, so an entry
                    // must be processed from its start.
                    n3  = (n3 >>> 3 | n3 << 5) & 255;
                    n3 ^= chars[i];
                    n3  = n3 & 255;
                }
                else
                {
                    chars[i] ^= n5;
                    n5  = (n5 >>> 3 | n5 << 5) & 255;
                    n5 ^= chars[i];
                    n5  = n5 & 255;
                }
            // The result is interned and stored, so later calls for the same slot skip this work
            // and return the identical String instance.
            DECRYPTED_STRINGS[n] = new String(chars).intern();
        }
        result = DECRYPTED_STRINGS[n];
        return result;
    }
    
    // Builds the encrypted string table from two length-prefixed blocks.
    static
    {
        // count gives the next free slot, filled once per segment across both blocks.
        String[] strings = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first segment's length is set here rather than read from the data. Each later length
        // is stored as one character just before its segment.
        int segmentLength = 18;
        // pos starts at -1 because the loop increments it before reading, so the first segment
        // begins at 0. For example, an 18-character segment covers 0..17, the next length is read
        // at 18, and that segment starts at 19.
        int pos = -1;
        int key = 9;
        boolean lastBlock = false;
        while (true)
        {
            pos++;
            final char[] charArray = data.substring(pos, pos + segmentLength).toCharArray();
            int n6 = 0;
            do
            {
                int mask;
                // Each character is XORed with key combined with a mask that cycles through seven
                // values by position, so index 8 uses the same mask as index 1.
                switch (n6 % 7)
                {
                    case 0: mask = 123; break; case 1: mask = 28; break;
                    case 2: mask = 12; break; case 3: mask = 4; break;
                    case 4: mask = 44; break; case 5: mask = 244; break;
                    default: mask = 153; break;
                }
                charArray[n6] ^= key ^ mask;
                n6++;
            }
            while (n6 < charArray.length);
            strings[count++] = new String(charArray).intern();
            // If pos still lies inside the data, the character there is the next segment's length
            // and the loop continues. Reaching the end moves on to the second block or, after that
            // block, leaves the loop.
            if ((pos += segmentLength) < dataLength)
            {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            // Switches to the second block, which uses key 218 and a first segment length of 2,
            // and marks it last so that reaching its end stops the loop.
            data = "";
            dataLength = "".length();
            segmentLength = 2;
            pos = -1;
            key = 218;
            lastBlock = true;
        }
        // Entries are stored in segment order, which is the slot order decryptString indexes. The
        // cache array is the same size and starts all null.
        ENCRYPTED_STRINGS = strings;
        DECRYPTED_STRINGS = new String[16];
    }
}

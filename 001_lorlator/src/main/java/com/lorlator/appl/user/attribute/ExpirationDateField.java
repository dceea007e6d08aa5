/*
 * Renders an expiration-date input inside a field set and copies the submitted date back onto the
 * user. render formats the assignment's expiration date with EKPDate.showDate, builds a date
 * selector with EKPDate.dateSelectorAllowClear from that date, the current user's date format and
 * the page's calendar factory and time zone, and hands both to addLabeledField with a label from
 * the page's resource bundle. updateFromForm later writes the form's timestamp onto the user
 * unless isCustomEnabled reports true. Two identifier strings that render needs are held packed in
 * a static string: the static initializer splits and unmasks them, and decodeString finishes each
 * one on first use and caches it. The static initializer fills both string tables before it
 * creates INSTANCE, so calls through the shared instance always find the tables ready.
 */
package com.lorlator.appl.user.attribute;

import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;
import com.lorlator.appl.user.UserForm;
import com.lorlator.appl.user.Assignment;

import java.sql.Timestamp;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.FieldSet;

/**
 * Renders the field that allows a user to pick an end date
 */
public class ExpirationDateField extends FormFieldBase {

    /**
     * Shared instance of the field. It is assigned as the last step of the static initializer,
     * after HEXd_TABLES and HEXE_TABLES exist, so render never reaches decodeString before the
     * tables are set.
     */
    public static final ExpirationDateField INSTANCE;

    /**
     * Adds one labeled expiration-date row to the parent. The row holds a formatted date string
     * and a date selector, both built from the assignment's expiration date. The field is marked
     * required when either the caller asks for input or isCustomEnabled is true for this page. The
     * dynamicAttributes and validationMessages maps are not read here.
     */
    @Override
    public void render(PageContext pageContext, Element parent, Assignment assignment, boolean requireInput, Map<FieldsetKey, Object> dynamicAttributes, Map<FieldsetKey, String> validationMessages) {
        // The parent must really be a FieldSet; any other Element type makes this cast throw
        // ClassCastException before anything is added.
        FieldSet panelParent = (FieldSet) parent;
        // One bundle supplies both the locale used to format the displayed date and the label text
        // looked up at the end of the next statement.
        ResourceBundle bundle = pageContext.getBundle();
        // decodeString(-5794, 9112) resolves to table index 0 and is passed twice, as the field
        // name for addLabeledField and as the selector's first argument, so the row and its
        // selector share one identifier. decodeString(-5793, 16124) resolves to index 1. The
        // selector element is turned into markup with toString before it is passed, and the label
        // comes from the bundle key of FieldsetKey.EXPIRATION_DATE.
        addLabeledField(panelParent, decodeString(-5794, 9112), requireInput || isCustomEnabled(pageContext), EKPDate.showDate(assignment.getExpirationDate(), false, true, bundle.getLocale(), pageContext.calendarFactory(), true), EKPDate.dateSelectorAllowClear(bundle, decodeString(-5794, 9112), decodeString(-5793, 16124), 12, assignment.getExpirationDate(), pageContext.getContextManager().getCurrentUser().getDateFormat(), pageContext.calendarFactory(), true, pageContext.timeZone()).toString(), bundle.getString(FieldsetKey.EXPIRATION_DATE.getKey()));
    }

    /**
     * Copies the submitted expiration date onto the form's user. This happens only when
     * isCustomEnabled is false for the form's page context. When it is true, the user's stored
     * date stays as it was, even though render marks the field as required in that case.
     */
    @Override
    public void updateFromForm(UserForm form) {
        // The timestamp is read before the check and passed on without a null test, so a null from
        // the form is written to the user as it is.
        Timestamp expirationDate = form.getExpirationDate();
        if (!isCustomEnabled(form.getPageContext())) {
            form.getUser().setExpirationDate(expirationDate);
        }
    }

    /**
     * Holds the packed chunks after the static initializer has split them and applied the position
     * mask. Each entry still needs the second pass in decodeString before it is usable.
     */
    private static final String[] HEXd_TABLES;
    /**
     * Cache of finished strings, one slot per entry of HEXd_TABLES. A slot stays null until
     * decodeString first fills it for that index.
     */
    private static final String[] HEXE_TABLES;

    // Unpacks the encoded string table; each chunk is prefixed by its length
    static {
        // The chunk table has fixed room for two entries. A packed string with more chunks would
        // make t[ii++] throw ArrayIndexOutOfBoundsException during class initialization, which
        // leaves the class unusable.
        String[] t = new String[2];
        int ii = 0;
        String signStr1 = "*\u00e0jR\bXF'\u00fe\u00bd\u00bbU\u00cc";
        int baseLength = signStr1.length();
        // Only the first chunk's length is fixed here. Each later length is read from the
        // character that follows the previous chunk in the packed string.
        char chunkLength = 4;
        // Starting at -1 lets the i++ at the top of the loop land on position 0 for the first
        // chunk. On later passes the same increment steps over the length character that sits
        // between two chunks.
        int i = -1;
        while (true) {
            i++;
            // If a stored length runs past the end of the packed string, substring throws
            // StringIndexOutOfBoundsException here.
            char[] f = signStr1.substring(i, i + chunkLength).toCharArray();
            for (int ci = 0; ci < f.length; ci++) {
                int q;
                // The mask byte depends only on the character's position inside its chunk, taken
                // modulo 7, and ci restarts at 0 for every chunk. For example, the tenth character
                // of a chunk has ci 9, 9 % 7 is 2, and so q is 37.
                switch (ci % 7) {
                    case 0:
                        q = 142;
                        break;
                    case 1:
                        q = 212;
                        break;
                    case 2:
                        q = 37;
                        break;
                    case 3:
                        q = 165;
                        break;
                    case 4:
                        q = 20;
                        break;
                    case 5:
                        q = 229;
                        break;
                    default:
                        q = 250;
                        break;
                }
                // Each character is XORed with 34 XOR q. Applying the same mask twice restores the
                // input, so this one step both packs and unpacks.
                f[ci] = (char) (f[ci] ^ (34 ^ q));
            }
            // Interning means every occurrence of an equal chunk maps to one shared String
            // instance.
            t[ii++] = new String(f).intern();
            // Moves i to the first character after the chunk. For example, a length-4 chunk read
            // from position 0 leaves i at 4.
            i += chunkLength;
            // The loop stops once i reaches the end of the packed string, so the string must end
            // right after its last chunk and have no trailing length character.
            if (i >= baseLength) {
                break;
            }
            // The character at i is read as the next chunk's length. The i++ at the top of the
            // next pass then skips it; in the example above, reading resumes at position 5.
            chunkLength = signStr1.charAt(i);
        }
        // Both tables are assigned before INSTANCE so the shared instance never sees them unset.
        HEXd_TABLES = t;
        HEXE_TABLES = new String[2];
        INSTANCE = new ExpirationDateField();
    }

    // Decodes and caches the string at the index derived from the first argument
    private static String decodeString(int p0, int p1) {
        // The first argument is XORed with -5794 and masked to its low 16 bits to give the table
        // index. -5794 gives 0, and -5793 gives 1 because the two values differ only in their
        // lowest bit. Any argument that resolves past the two-entry tables throws
        // ArrayIndexOutOfBoundsException.
        int i = 0xffff & (p0 ^ -5794);
        // The second argument only matters the first time an index is decoded. Later calls return
        // the cached string whatever key they pass, so each index has to be requested with the
        // same key every time.
        if (HEXE_TABLES[i] == null) {
            // toCharArray works on a copy, so the packed entry in HEXd_TABLES is left unchanged
            // for the lookup below.
            char[] tt = HEXd_TABLES[i].toCharArray();
            int ce;
            // The starting offset ce comes from a 256-way switch on the low byte of the chunk's
            // first character as it is still packed. Cases 0 to 254 are spelled out and the
            // default covers 255. An empty chunk would throw at tt[0].
            switch (0xff & tt[0]) {
                case 0:
                    ce = 184;
                    break;
                case 1:
                    ce = 68;
                    break;
                case 2:
                    ce = 118;
                    break;
                case 3:
                    ce = 160;
                    break;
                case 4:
                    ce = 249;
                    break;
                case 5:
                    ce = 148;
                    break;
                case 6:
                    ce = 128;
                    break;
                case 7:
                    ce = 243;
                    break;
                case 8:
                    ce = 139;
                    break;
                case 9:
                    ce = 95;
                    break;
                case 10:
                    ce = 203;
                    break;
                case 11:
                    ce = 42;
                    break;
                case 12:
                    ce = 180;
                    break;
                case 13:
                    ce = 13;
                    break;
                case 14:
                    ce = 111;
                    break;
                case 15:
                    ce = 67;
                    break;
                case 16:
                    ce = 246;
                    break;
                case 17:
                    ce = 125;
                    break;
                case 18:
                    ce = 53;
                    break;
                case 19:
                    ce = 205;
                    break;
                case 20:
                    ce = 254;
                    break;
                case 21:
                    ce = 29;
                    break;
                case 22:
                    ce = 104;
                    break;
                case 23:
                    ce = 49;
                    break;
                case 24:
                    ce = 181;
                    break;
                case 25:
                    ce = 151;
                    break;
                case 26:
                    ce = 171;
                    break;
                case 27:
                    ce = 175;
                    break;
                case 28:
                    ce = 88;
                    break;
                case 29:
                    ce = 6;
                    break;
                case 30:
                    ce = 114;
                    break;
                case 31:
                    ce = 4;
                    break;
                case 32:
                    ce = 242;
                    break;
                case 33:
                    ce = 245;
                    break;
                case 34:
                    ce = 3;
                    break;
                case 35:
                    ce = 10;
                    break;
                case 36:
                    ce = 190;
                    break;
                case 37:
                    ce = 163;
                    break;
                case 38:
                    ce = 92;
                    break;
                case 39:
                    ce = 144;
                    break;
                case 40:
                    ce = 72;
                    break;
                case 41:
                    ce = 97;
                    break;
                case 42:
                    ce = 116;
                    break;
                case 43:
                    ce = 47;
                    break;
                case 44:
                    ce = 51;
                    break;
                case 45:
                    ce = 73;
                    break;
                case 46:
                    ce = 50;
                    break;
                case 47:
                    ce = 117;
                    break;
                case 48:
                    ce = 122;
                    break;
                case 49:
                    ce = 62;
                    break;
                case 50:
                    ce = 126;
                    break;
                case 51:
                    ce = 124;
                    break;
                case 52:
                    ce = 84;
                    break;
                case 53:
                    ce = 19;
                    break;
                case 54:
                    ce = 166;
                    break;
                case 55:
                    ce = 247;
                    break;
                case 56:
                    ce = 35;
                    break;
                case 57:
                    ce = 178;
                    break;
                case 58:
                    ce = 198;
                    break;
                case 59:
                    ce = 189;
                    break;
                case 60:
                    ce = 221;
                    break;
                case 61:
                    ce = 161;
                    break;
                case 62:
                    ce = 48;
                    break;
                case 63:
                    ce = 210;
                    break;
                case 64:
                    ce = 211;
                    break;
                case 65:
                    ce = 89;
                    break;
                case 66:
                    ce = 110;
                    break;
                case 67:
                    ce = 253;
                    break;
                case 68:
                    ce = 105;
                    break;
                case 69:
                    ce = 192;
                    break;
                case 70:
                    ce = 235;
                    break;
                case 71:
                    ce = 236;
                    break;
                case 72:
                    ce = 69;
                    break;
                case 73:
                    ce = 232;
                    break;
                case 74:
                    ce = 79;
                    break;
                case 75:
                    ce = 240;
                    break;
                case 76:
                    ce = 216;
                    break;
                case 77:
                    ce = 191;
                    break;
                case 78:
                    ce = 135;
                    break;
                case 79:
                    ce = 76;
                    break;
                case 80:
                    ce = 22;
                    break;
                case 81:
                    ce = 208;
                    break;
                case 82:
                    ce = 15;
                    break;
                case 83:
                    ce = 100;
                    break;
                case 84:
                    ce = 43;
                    break;
                case 85:
                    ce = 202;
                    break;
                case 86:
                    ce = 241;
                    break;
                case 87:
                    ce = 176;
                    break;
                case 88:
                    ce = 65;
                    break;
                case 89:
                    ce = 33;
                    break;
                case 90:
                    ce = 57;
                    break;
                case 91:
                    ce = 169;
                    break;
                case 92:
                    ce = 206;
                    break;
                case 93:
                    ce = 115;
                    break;
                case 94:
                    ce = 164;
                    break;
                case 95:
                    ce = 152;
                    break;
                case 96:
                    ce = 212;
                    break;
                case 97:
                    ce = 11;
                    break;
                case 98:
                    ce = 108;
                    break;
                case 99:
                    ce = 155;
                    break;
                case 100:
                    ce = 137;
                    break;
                case 101:
                    ce = 60;
                    break;
                case 102:
                    ce = 39;
                    break;
                case 103:
                    ce = 109;
                    break;
                case 104:
                    ce = 55;
                    break;
                case 105:
                    ce = 94;
                    break;
                case 106:
                    ce = 255;
                    break;
                case 107:
                    ce = 96;
                    break;
                case 108:
                    ce = 12;
                    break;
                case 109:
                    ce = 138;
                    break;
                case 110:
                    ce = 106;
                    break;
                case 111:
                    ce = 215;
                    break;
                case 112:
                    ce = 16;
                    break;
                case 113:
                    ce = 41;
                    break;
                case 114:
                    ce = 112;
                    break;
                case 115:
                    ce = 83;
                    break;
                case 116:
                    ce = 168;
                    break;
                case 117:
                    ce = 14;
                    break;
                case 118:
                    ce = 159;
                    break;
                case 119:
                    ce = 145;
                    break;
                case 120:
                    ce = 172;
                    break;
                case 121:
                    ce = 218;
                    break;
                case 122:
                    ce = 225;
                    break;
                case 123:
                    ce = 142;
                    break;
                case 124:
                    ce = 74;
                    break;
                case 125:
                    ce = 102;
                    break;
                case 126:
                    ce = 214;
                    break;
                case 127:
                    ce = 224;
                    break;
                case 128:
                    ce = 250;
                    break;
                case 129:
                    ce = 165;
                    break;
                case 130:
                    ce = 77;
                    break;
                case 131:
                    ce = 27;
                    break;
                case 132:
                    ce = 86;
                    break;
                case 133:
                    ce = 31;
                    break;
                case 134:
                    ce = 213;
                    break;
                case 135:
                    ce = 248;
                    break;
                case 136:
                    ce = 127;
                    break;
                case 137:
                    ce = 85;
                    break;
                case 138:
                    ce = 71;
                    break;
                case 139:
                    ce = 234;
                    break;
                case 140:
                    ce = 25;
                    break;
                case 141:
                    ce = 223;
                    break;
                case 142:
                    ce = 59;
                    break;
                case 143:
                    ce = 199;
                    break;
                case 144:
                    ce = 219;
                    break;
                case 145:
                    ce = 18;
                    break;
                case 146:
                    ce = 28;
                    break;
                case 147:
                    ce = 90;
                    break;
                case 148:
                    ce = 40;
                    break;
                case 149:
                    ce = 80;
                    break;
                case 150:
                    ce = 129;
                    break;
                case 151:
                    ce = 187;
                    break;
                case 152:
                    ce = 0;
                    break;
                case 153:
                    ce = 158;
                    break;
                case 154:
                    ce = 24;
                    break;
                case 155:
                    ce = 9;
                    break;
                case 156:
                    ce = 220;
                    break;
                case 157:
                    ce = 34;
                    break;
                case 158:
                    ce = 119;
                    break;
                case 159:
                    ce = 157;
                    break;
                case 160:
                    ce = 87;
                    break;
                case 161:
                    ce = 251;
                    break;
                case 162:
                    ce = 231;
                    break;
                case 163:
                    ce = 177;
                    break;
                case 164:
                    ce = 101;
                    break;
                case 165:
                    ce = 179;
                    break;
                case 166:
                    ce = 153;
                    break;
                case 167:
                    ce = 121;
                    break;
                case 168:
                    ce = 147;
                    break;
                case 169:
                    ce = 2;
                    break;
                case 170:
                    ce = 52;
                    break;
                case 171:
                    ce = 136;
                    break;
                case 172:
                    ce = 167;
                    break;
                case 173:
                    ce = 78;
                    break;
                case 174:
                    ce = 132;
                    break;
                case 175:
                    ce = 103;
                    break;
                case 176:
                    ce = 93;
                    break;
                case 177:
                    ce = 5;
                    break;
                case 178:
                    ce = 45;
                    break;
                case 179:
                    ce = 197;
                    break;
                case 180:
                    ce = 194;
                    break;
                case 181:
                    ce = 36;
                    break;
                case 182:
                    ce = 21;
                    break;
                case 183:
                    ce = 32;
                    break;
                case 184:
                    ce = 98;
                    break;
                case 185:
                    ce = 58;
                    break;
                case 186:
                    ce = 8;
                    break;
                case 187:
                    ce = 61;
                    break;
                case 188:
                    ce = 134;
                    break;
                case 189:
                    ce = 230;
                    break;
                case 190:
                    ce = 188;
                    break;
                case 191:
                    ce = 38;
                    break;
                case 192:
                    ce = 30;
                    break;
                case 193:
                    ce = 196;
                    break;
                case 194:
                    ce = 140;
                    break;
                case 195:
                    ce = 204;
                    break;
                case 196:
                    ce = 185;
                    break;
                case 197:
                    ce = 63;
                    break;
                case 198:
                    ce = 130;
                    break;
                case 199:
                    ce = 141;
                    break;
                case 200:
                    ce = 182;
                    break;
                case 201:
                    ce = 20;
                    break;
                case 202:
                    ce = 66;
                    break;
                case 203:
                    ce = 75;
                    break;
                case 204:
                    ce = 1;
                    break;
                case 205:
                    ce = 200;
                    break;
                case 206:
                    ce = 44;
                    break;
                case 207:
                    ce = 252;
                    break;
                case 208:
                    ce = 149;
                    break;
                case 209:
                    ce = 238;
                    break;
                case 210:
                    ce = 37;
                    break;
                case 211:
                    ce = 156;
                    break;
                case 212:
                    ce = 229;
                    break;
                case 213:
                    ce = 107;
                    break;
                case 214:
                    ce = 154;
                    break;
                case 215:
                    ce = 56;
                    break;
                case 216:
                    ce = 173;
                    break;
                case 217:
                    ce = 99;
                    break;
                case 218:
                    ce = 26;
                    break;
                case 219:
                    ce = 244;
                    break;
                case 220:
                    ce = 46;
                    break;
                case 221:
                    ce = 82;
                    break;
                case 222:
                    ce = 193;
                    break;
                case 223:
                    ce = 70;
                    break;
                case 224:
                    ce = 237;
                    break;
                case 225:
                    ce = 17;
                    break;
                case 226:
                    ce = 64;
                    break;
                case 227:
                    ce = 201;
                    break;
                case 228:
                    ce = 150;
                    break;
                case 229:
                    ce = 162;
                    break;
                case 230:
                    ce = 23;
                    break;
                case 231:
                    ce = 131;
                    break;
                case 232:
                    ce = 209;
                    break;
                case 233:
                    ce = 81;
                    break;
                case 234:
                    ce = 174;
                    break;
                case 235:
                    ce = 186;
                    break;
                case 236:
                    ce = 222;
                    break;
                case 237:
                    ce = 195;
                    break;
                case 238:
                    ce = 120;
                    break;
                case 239:
                    ce = 91;
                    break;
                case 240:
                    ce = 7;
                    break;
                case 241:
                    ce = 133;
                    break;
                case 242:
                    ce = 170;
                    break;
                case 243:
                    ce = 227;
                    break;
                case 244:
                    ce = 123;
                    break;
                case 245:
                    ce = 233;
                    break;
                case 246:
                    ce = 226;
                    break;
                case 247:
                    ce = 207;
                    break;
                case 248:
                    ce = 217;
                    break;
                case 249:
                    ce = 54;
                    break;
                case 250:
                    ce = 183;
                    break;
                case 251:
                    ce = 143;
                    break;
                case 252:
                    ce = 146;
                    break;
                case 253:
                    ce = 228;
                    break;
                case 254:
                    ce = 239;
                    break;
                default:
                    ce = 113;
                    break;
            }
            // l is the low byte of the key minus ce, wrapped back into the range 0 to 255. For
            // example, with a low byte of 16 and a ce of 40, 16 - 40 = -24, and adding 256 gives
            // 232.
            int l = p1 & 0xff;
            l -= ce;
            if (l < 0) {
                l += 0x100;
            }
            // o is the key's second byte (bits 8 to 15) minus ce, wrapped the same way. For a key
            // of 0x1234 the byte taken is 0x12, which is 18, before ce is subtracted.
            int o = (p1 & 0xffff) >>> 8;
            o -= ce;
            if (o < 0) {
                o += 0x100;
            }
            // Characters at even positions are unmasked with l and those at odd positions with o,
            // so the two halves of the string use independent key streams.
            for (int ci = 0; ci < tt.length; ci++) {
                if (ci % 2 == 0) {
                    tt[ci] = (char) (tt[ci] ^ l);
                    // After a character is unmasked, its key byte is rotated right by 3 within 8
                    // bits and XORed with the unmasked character. For example, a key byte of 1
                    // rotates to 32 before that XOR. Because each key byte depends on every
                    // earlier unmasked character of the same parity, decoding must start at index
                    // 0 and run in order.
                    l = ((l >>> 3 | l << 5) ^ tt[ci]) & 0xff;
                } else {
                    tt[ci] = (char) (tt[ci] ^ o);
                    // The odd-position key o is advanced by the same rotate-and-XOR rule, using
                    // only characters at odd positions.
                    o = ((o >>> 3 | o << 5) ^ tt[ci]) & 0xff;
                }
            }
            // The finished string is interned and stored, so every later call for this index
            // returns the same instance with no further work.
            HEXE_TABLES[i] = new String(tt).intern();
        }
        // Returns the cached entry, which the block above has just filled if this was the first
        // request for the index.
        return HEXE_TABLES[i];
    }
}

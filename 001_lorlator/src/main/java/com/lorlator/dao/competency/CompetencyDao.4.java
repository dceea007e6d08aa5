package com.lorlator.dao.competency;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.appl.search.sort.SortColumn;
import com.lorlator.appl.user.grant.GrantHolder;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.SqlUtil;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.domain.model.SearchItem;
import com.lorlator.format.IdFormat2;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.Config;
import com.lorlator.sql.GrantQuery;
import com.lorlator.clock.NullableParam;
import com.lorlator.sql.ResultReaders;
import com.lorlator.clock.RowMapper;
import com.lorlator.clock.RowProcessor;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompetencyDao {
    private static final String sqlText;
    private static final String sqlClause;

    private static final RowMapper<SearchItem> itemMapper;

    private static final RowMapper<SearchItem> pageItemMapper;

    private Connection connection;

    private static RowProcessor wrapBuilder(final ImmutableSetMultimap.Builder<String, String> builder) {
        return new GrantCollector(builder);
    }

    public void applyGrants(SqlBuilder statement,
            Map<String, GrantHolder> index,
            boolean caseInsensitive,
            String tenantId,
            String orgId) {
        PageContext[] states = getActiveStates();
        ImmutableSetMultimap.Builder<String, String> result = new ImmutableSetMultimap.Builder<>();
        new GrantQuery()
                .table(decodeString(-18313, 4632))
                .keyColumn(decodeString(-18330, 23502))
                .valueColumn(decodeString(-18405, 30228))
                .idColumn(decodeString(-18366, -11776))
                .filter(caseInsensitive, tenantId, orgId)
                .run(connection, wrapBuilder(result), statement);
        Multimap<String, String> grantsByUser = result.build();
        for (String userId : grantsByUser.keySet()) {
            GrantHolder target = index.get(userId);
            if (target != null) {
                target.setGrants(ImmutableSet.copyOf(grantsByUser.get(target.getId())));
            }
            // only the first entry is handled while page states are set
            if (states != null) {
                break;
            }
        }
    }

    public Pair<Integer, List<SearchItem>> pageGrants(String search,
            String title,
            int start,
            int length,
            SortColumn query,
            boolean restricted,
            IdFormat2 index,
            boolean caseInsensitive,
            String tenantId,
            String orgId,
            String gradingScale,
            String courseId) {
        String where = decodeString(-18235, -5682)
                + (!Validate.isBlank(search) ? decodeString(-18419, 17634) + search + ")" : "");

        List<Object> params = Lists.newArrayList();
        params.add(new StringParam(title));
        Config<SearchItem> cfg = new Config<>(decodeString(-18334, 6599),
                decodeString(-18183, 17163),
                decodeString(-18185, 1217),
                where, connection, pageItemMapper, params);

        return cfg.toPage(cfg.fetch(length, start), start,
                query.orderBy(caseInsensitive, restricted, tenantId, orgId, gradingScale, courseId) +
                        (restricted ? decodeString(-18214, 20372) : decodeString(-18428, -1213)));
    }

    public void deleteGrants(String userId, Collection<String> ruleIds, Timestamp now, String effectiveRuleId) {
        PageContext[] states = getActiveStates();
        NullableParam isActive = NullableParam.of(now);
        for (List<String> chunk : Iterables.partition(new HashSet<String>(ruleIds), 1000)) {
            BooleanQuery.create()
                    .statement((CharSequence) decodeString(-18218, -9870))
                    .set(decodeString(-18217, -14497), new NullableParam[]{isActive})
                    .whereEquals(decodeString(-18204, 26018), effectiveRuleId)
                    .whereEquals(decodeString(-18422, -1660), userId)
                    .where(BooleanQuery.in(decodeString(-18399, 8549), chunk))
                    .build()
                    .execute(decodeString(-18224, -21769), connection);
            // only the first chunk is handled while page states are set
            if (states != null) {
                break;
            }
        }
    }

    public void deleteGrantsById(Collection<String> activeRuleIds,
            String userId,
            Timestamp now,
            String effectiveRuleId) {
        NullableParam isActive = NullableParam.of(now);
        PageContext[] states = getActiveStates();
        for (List<String> chunk : Iterables.partition(new HashSet<String>(activeRuleIds), 1000)) {
            BooleanQuery.create()
                    .statement((CharSequence) decodeString(-18218, -9870))
                    .set(decodeString(-18217, -14497), new NullableParam[]{isActive})
                    .whereEquals(decodeString(-18204, 26018), effectiveRuleId)
                    .whereEquals(decodeString(-18387, -16207), userId)
                    .where(BooleanQuery.in(decodeString(-18366, -11776), chunk))
                    .build()
                    .execute(decodeString(-18229, 118), connection);
            // only the first chunk is handled while page states are set
            if (states != null) {
                break;
            }
        }
    }

    public static List<String> loadGrantNames(Connection connection, List<String> names) {
        PageContext[] states = getActiveStates();
        List<String> values = Lists.newArrayList();
        if (Validate.isEmpty(names)) {
            return values;
        }
        final String prefix = decodeString(-18411, 9160);
        for (List<String> chunk : Lists.partition(names, 1000)) {
            values.addAll(QueryRunner.queryList(
                    decodeString(-18337, -2137), connection,
                    prefix + SqlUtil.inClause(decodeString(-18366, -11776), validIds(chunk)),
                    ResultReaders.STRING));
            // only the first chunk is handled while page states are set
            if (states != null) {
                break;
            }
        }
        return values;
    }

    public static Set<String> validIds(Collection<String> ids) {
        return ids.stream().filter(Validate::isValidId).collect(Collectors.toSet());
    }

    private static String keyOf(GrantRow row) {
        return row.id;
    }

    private static boolean isActive(GrantRow row) {
        return row.endDate == null;
    }

    private static GrantRow readRow(ResultSet rs) throws SQLException {
        return new GrantRow(rs.getString(decodeString(-18203, -13724)), rs.getString(decodeString(-18344, 17310)),
                rs.getString(decodeString(-18354, -19621)), rs.getTimestamp(decodeString(-18209, -28106)),
                rs.getInt(decodeString(-18406, 5230)), rs.getInt(decodeString(-18329, 29501)));
    }

    static RowMapper getItemMapper() {
        return itemMapper;
    }

    static NullableParam createGrantSession(ContextManager contextManager,
            Connection connection,
            final String courseId,
            final String gradingScale,
            Timestamp now) {
        return customFieldValue(contextManager, connection, courseId, gradingScale, now);
    }

    private static PageContext[] activeStates;

    public static void setActiveStates(PageContext[] states) {
        CompetencyDao.activeStates = states;
    }

    public static PageContext[] getActiveStates() {
        return activeStates;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Decodes an entry of the encoded string table once and caches the result.
    private static String decodeString(int index, final int key) {
        final int keyPat = (key & 0xffff);
        final int keyHi = keyPat >>> 8;
        final int keyLo = (key & 0xff);
        index = (index ^ 0xffffb862) & 0xffff;
        if (decodedStrings[index] == null) {
            final char[] ca = encodedStrings[index].toCharArray();
            int feed1 = ca[0] & 0xff;
            int feed = 181;
            switch (feed1) {
                case 0:
                    feed = 59;
                    break;
                case 1:
                    feed = 239;
                    break;
                case 2:
                    feed = 33;
                    break;
                case 3:
                    feed = 53;
                    break;
                case 4:
                    feed = 31;
                    break;
                case 5:
                    feed = 216;
                    break;
                case 6:
                    feed = 195;
                    break;
                case 7:
                    feed = 238;
                    break;
                case 8:
                    feed = 115;
                    break;
                case 9:
                    feed = 241;
                    break;
                case 10:
                    feed = 92;
                    break;
                case 11:
                    feed = 64;
                    break;
                case 12:
                    feed = 105;
                    break;
                case 13:
                    feed = 126;
                    break;
                case 14:
                    feed = 83;
                    break;
                case 15:
                    feed = 94;
                    break;
                case 16:
                    feed = 197;
                    break;
                case 17:
                    feed = 222;
                    break;
                case 18:
                    feed = 128;
                    break;
                case 19:
                    feed = 236;
                    break;
                case 20:
                    feed = 187;
                    break;
                case 21:
                    feed = 110;
                    break;
                case 22:
                    feed = 5;
                    break;
                case 23:
                    feed = 72;
                    break;
                case 24:
                    feed = 168;
                    break;
                case 25:
                    feed = 240;
                    break;
                case 26:
                    feed = 78;
                    break;
                case 27:
                    feed = 97;
                    break;
                case 28:
                    feed = 208;
                    break;
                case 29:
                    feed = 61;
                    break;
                case 30:
                    feed = 51;
                    break;
                case 31:
                    feed = 237;
                    break;
                case 32:
                    feed = 171;
                    break;
                case 33:
                    feed = 81;
                    break;
                case 34:
                    feed = 244;
                    break;
                case 35:
                    feed = 91;
                    break;
                case 36:
                    feed = 34;
                    break;
                case 37:
                    feed = 140;
                    break;
                case 38:
                    feed = 142;
                    break;
                case 39:
                    feed = 49;
                    break;
                case 40:
                    feed = 212;
                    break;
                case 41:
                    feed = 124;
                    break;
                case 42:
                    feed = 101;
                    break;
                case 43:
                    feed = 242;
                    break;
                case 44:
                    feed = 139;
                    break;
                case 45:
                    feed = 161;
                    break;
                case 46:
                    feed = 54;
                    break;
                case 47:
                    feed = 145;
                    break;
                case 48:
                    feed = 18;
                    break;
                case 49:
                    feed = 100;
                    break;
                case 50:
                    feed = 127;
                    break;
                case 51:
                    feed = 199;
                    break;
                case 52:
                    feed = 16;
                    break;
                case 53:
                    feed = 96;
                    break;
                case 54:
                    feed = 169;
                    break;
                case 55:
                    feed = 189;
                    break;
                case 56:
                    feed = 14;
                    break;
                case 57:
                    feed = 196;
                    break;
                case 58:
                    feed = 69;
                    break;
                case 59:
                    feed = 194;
                    break;
                case 60:
                    feed = 154;
                    break;
                case 61:
                    feed = 190;
                    break;
                case 62:
                    feed = 102;
                    break;
                case 63:
                    feed = 250;
                    break;
                case 64:
                    feed = 36;
                    break;
                case 65:
                    feed = 132;
                    break;
                case 66:
                    feed = 180;
                    break;
                case 67:
                    feed = 179;
                    break;
                case 68:
                    feed = 67;
                    break;
                case 69:
                    feed = 229;
                    break;
                case 70:
                    feed = 254;
                    break;
                case 71:
                    feed = 148;
                    break;
                case 72:
                    feed = 200;
                    break;
                case 73:
                    feed = 160;
                    break;
                case 74:
                    feed = 146;
                    break;
                case 75:
                    feed = 21;
                    break;
                case 76:
                    feed = 80;
                    break;
                case 77:
                    feed = 255;
                    break;
                case 78:
                    feed = 138;
                    break;
                case 79:
                    feed = 95;
                    break;
                case 80:
                    feed = 6;
                    break;
                case 81:
                    feed = 123;
                    break;
                case 82:
                    feed = 111;
                    break;
                case 83:
                    feed = 223;
                    break;
                case 84:
                    feed = 98;
                    break;
                case 85:
                    feed = 230;
                    break;
                case 86:
                    feed = 0;
                    break;
                case 87:
                    feed = 7;
                    break;
                case 88:
                    feed = 117;
                    break;
                case 89:
                    feed = 202;
                    break;
                case 90:
                    feed = 44;
                    break;
                case 91:
                    feed = 155;
                    break;
                case 92:
                    feed = 120;
                    break;
                case 93:
                    feed = 166;
                    break;
                case 94:
                    feed = 37;
                    break;
                case 95:
                    feed = 172;
                    break;
                case 96:
                    feed = 147;
                    break;
                case 97:
                    feed = 57;
                    break;
                case 98:
                    feed = 107;
                    break;
                case 99:
                    feed = 46;
                    break;
                case 100:
                    feed = 40;
                    break;
                case 101:
                    feed = 159;
                    break;
                case 102:
                    feed = 86;
                    break;
                case 103:
                    feed = 164;
                    break;
                case 104:
                    feed = 245;
                    break;
                case 105:
                    feed = 15;
                    break;
                case 106:
                    feed = 109;
                    break;
                case 107:
                    feed = 112;
                    break;
                case 108:
                    feed = 232;
                    break;
                case 109:
                    feed = 246;
                    break;
                case 110:
                    feed = 2;
                    break;
                case 111:
                    feed = 71;
                    break;
                case 112:
                    feed = 186;
                    break;
                case 113:
                    feed = 248;
                    break;
                case 114:
                    feed = 84;
                    break;
                case 115:
                    feed = 79;
                    break;
                case 116:
                    feed = 45;
                    break;
                case 117:
                    feed = 125;
                    break;
                case 118:
                    feed = 198;
                    break;
                case 119:
                    feed = 13;
                    break;
                case 120:
                    feed = 253;
                    break;
                case 121:
                    feed = 99;
                    break;
                case 122:
                    feed = 228;
                    break;
                case 123:
                    feed = 183;
                    break;
                case 124:
                    feed = 176;
                    break;
                case 125:
                    feed = 4;
                    break;
                case 126:
                    feed = 89;
                    break;
                case 127:
                    feed = 85;
                    break;
                case 128:
                    feed = 203;
                    break;
                case 129:
                    feed = 75;
                    break;
                case 130:
                    feed = 251;
                    break;
                case 131:
                    feed = 103;
                    break;
                case 132:
                    feed = 35;
                    break;
                case 133:
                    feed = 185;
                    break;
                case 134:
                    feed = 1;
                    break;
                case 135:
                    feed = 10;
                    break;
                case 136:
                    feed = 191;
                    break;
                case 137:
                    feed = 150;
                    break;
                case 138:
                    feed = 163;
                    break;
                case 139:
                    feed = 47;
                    break;
                case 140:
                    feed = 118;
                    break;
                case 141:
                    feed = 213;
                    break;
                case 142:
                    feed = 3;
                    break;
                case 143:
                    feed = 17;
                    break;
                case 144:
                    feed = 48;
                    break;
                case 145:
                    feed = 23;
                    break;
                case 146:
                    feed = 50;
                    break;
                case 147:
                    feed = 205;
                    break;
                case 148:
                    feed = 177;
                    break;
                case 149:
                    feed = 135;
                    break;
                case 150:
                    feed = 62;
                    break;
                case 151:
                    feed = 9;
                    break;
                case 152:
                    feed = 108;
                    break;
                case 153:
                    feed = 66;
                    break;
                case 154:
                    feed = 70;
                    break;
                case 155:
                    feed = 167;
                    break;
                case 156:
                    feed = 209;
                    break;
                case 157:
                    feed = 134;
                    break;
                case 158:
                    feed = 77;
                    break;
                case 159:
                    feed = 247;
                    break;
                case 160:
                    feed = 30;
                    break;
                case 161:
                    feed = 165;
                    break;
                case 162:
                    feed = 175;
                    break;
                case 163:
                    feed = 41;
                    break;
                case 164:
                    feed = 249;
                    break;
                case 165:
                    feed = 90;
                    break;
                case 166:
                    feed = 174;
                    break;
                case 167:
                    feed = 235;
                    break;
                case 168:
                    feed = 192;
                    break;
                case 169:
                    feed = 104;
                    break;
                case 170:
                    feed = 88;
                    break;
                case 171:
                    feed = 11;
                    break;
                case 172:
                    feed = 221;
                    break;
                case 173:
                    feed = 27;
                    break;
                case 174:
                    feed = 252;
                    break;
                case 175:
                    feed = 231;
                    break;
                case 176:
                    feed = 156;
                    break;
                case 177:
                    feed = 214;
                    break;
                case 178:
                    feed = 206;
                    break;
                case 179:
                    feed = 224;
                    break;
                case 180:
                    feed = 201;
                    break;
                case 181:
                    feed = 74;
                    break;
                case 182:
                    feed = 173;
                    break;
                case 183:
                    feed = 22;
                    break;
                case 184:
                    feed = 32;
                    break;
                case 185:
                    feed = 43;
                    break;
                case 186:
                    feed = 218;
                    break;
                case 187:
                    feed = 73;
                    break;
                case 188:
                    feed = 20;
                    break;
                case 189:
                    feed = 157;
                    break;
                case 190:
                    feed = 217;
                    break;
                case 191:
                    feed = 162;
                    break;
                case 192:
                    feed = 52;
                    break;
                case 193:
                    feed = 144;
                    break;
                case 194:
                    feed = 58;
                    break;
                case 195:
                    feed = 114;
                    break;
                case 196:
                    feed = 178;
                    break;
                case 197:
                    feed = 121;
                    break;
                case 198:
                    feed = 158;
                    break;
                case 199:
                    feed = 63;
                    break;
                case 200:
                    feed = 42;
                    break;
                case 201:
                    feed = 106;
                    break;
                case 202:
                    feed = 82;
                    break;
                case 203:
                    feed = 76;
                    break;
                case 204:
                    feed = 226;
                    break;
                case 205:
                    feed = 207;
                    break;
                case 206:
                    feed = 234;
                    break;
                case 207:
                    feed = 225;
                    break;
                case 208:
                    feed = 116;
                    break;
                case 209:
                    feed = 39;
                    break;
                case 210:
                    feed = 182;
                    break;
                case 211:
                    feed = 65;
                    break;
                case 212:
                    feed = 243;
                    break;
                case 213:
                    feed = 151;
                    break;
                case 214:
                    feed = 149;
                    break;
                case 215:
                    feed = 152;
                    break;
                case 216:
                    feed = 87;
                    break;
                case 217:
                    feed = 38;
                    break;
                case 218:
                    feed = 8;
                    break;
                case 219:
                    feed = 137;
                    break;
                case 220:
                    feed = 133;
                    break;
                case 221:
                    feed = 93;
                    break;
                case 222:
                    feed = 210;
                    break;
                case 223:
                    feed = 25;
                    break;
                case 224:
                    feed = 215;
                    break;
                case 225:
                    feed = 130;
                    break;
                case 226:
                    feed = 119;
                    break;
                case 227:
                    feed = 68;
                    break;
                case 228:
                    feed = 219;
                    break;
                case 229:
                    feed = 28;
                    break;
                case 230:
                    feed = 211;
                    break;
                case 231:
                    feed = 184;
                    break;
                case 232:
                    feed = 26;
                    break;
                case 233:
                    feed = 141;
                    break;
                case 234:
                    feed = 170;
                    break;
                case 235:
                    feed = 129;
                    break;
                case 236:
                    feed = 153;
                    break;
                case 237:
                    feed = 60;
                    break;
                case 238:
                    feed = 56;
                    break;
                case 239:
                    feed = 113;
                    break;
                case 240:
                    feed = 233;
                    break;
                case 241:
                    feed = 188;
                    break;
                case 242:
                    feed = 19;
                    break;
                case 243:
                    feed = 143;
                    break;
                case 244:
                    feed = 12;
                    break;
                case 245:
                    feed = 220;
                    break;
                case 246:
                    feed = 193;
                    break;
                case 247:
                    feed = 131;
                    break;
                case 248:
                    feed = 122;
                    break;
                case 249:
                    feed = 55;
                    break;
                case 250:
                    feed = 29;
                    break;
                case 251:
                    feed = 227;
                    break;
                case 252:
                    feed = 24;
                    break;
                case 253:
                    feed = 204;
                    break;
                case 254:
                    feed = 136;
                    break;
            }
            int sByte = feed;
            int kInt = keyLo - sByte;
            if (kInt < 0) {
                kInt += 256;
            }
            int pInt = keyHi - sByte;
            if (pInt < 0) {
                pInt += 256;
            }
            int pos = 0;
            while (pos < ca.length) {
                if (pos % 2 == 0) {
                    ca[pos] = (char) (ca[pos] ^ kInt);
                    kInt = (((kInt >>> 3) | (kInt << 5)) ^ ca[pos]) & 0xff;
                } else {
                    ca[pos] = (char) (ca[pos] ^ pInt);
                    pInt = (((pInt >>> 3) | (pInt << 5)) ^ ca[pos]) & 0xff;
                }
                ++pos;
            }
            decodedStrings[index] = new String(ca).intern();
        }
        return decodedStrings[index];
    }
}

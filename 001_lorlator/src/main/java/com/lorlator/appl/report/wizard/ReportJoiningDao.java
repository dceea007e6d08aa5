package com.lorlator.appl.report.wizard;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;
import com.lorlator.A.values.StringParam;
import com.lorlator.access.lookup.PermissionLookup;
import com.lorlator.objects.ObjectType;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.DatabaseType;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.Assignment;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.payment.PaymentConstants;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.HtmlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ReportJoiningDao {

    private static final String firstKey;
    private static final String secondKey;
    private final ReportTable leftTable;
    private final ReportTable rightTable;
    private static final String[] decodedStrings;
    private static final String[] decodedCache;

    // unpacks the encoded string table
    static {
        String[] strings = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 144;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 238;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 224;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 249;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();
            position += chunkLength;

            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 227;
            secondPart = true;
        }

        decodedStrings = strings;
        decodedCache = new String[31];
        firstKey = decryptString(-32290, -26728);
        secondKey = decryptString(-32315, 13436);
    }

    public ReportJoiningDao(ReportTable leftTable, ReportTable rightTable) {
        this.leftTable = leftTable;
        this.rightTable = rightTable;
    }

    static final void insertJoinRows(final Connection conn, final String reportId, final Set<ReportTable> tables) {
        ReportJoiningDao.deleteJoinRows(conn, reportId);

        try {
            PreparedStatement stmt = conn.prepareStatement(decryptString(-32303, 13747));

            try {
                for (ReportTable table : tables) {
                    stmt.setString(1, reportId);
                    stmt.setString(2, table.getAlias());
                    stmt.executeUpdate();
                }
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    static final Set<ReportTable> loadTables(final Connection conn, final String reportId) {
        try {
            Set<ReportTable> tables = new HashSet<>();
            PreparedStatement stmt = conn.prepareStatement(decryptString(-32319, 30205));

            try {
                stmt.setString(1, reportId);
                ResultSet rs = stmt.executeQuery();

                try {
                    while (rs.next()) {
                        ReportTable table = ReportWizardManager.getTable(HtmlUtil.defaultIfNull(rs.getString(1), ""));

                        if (table != null) {
                            tables.add(table);
                        }
                    }
                } finally {
                    rs.close();
                }
            } finally {
                stmt.close();
            }

            return tables;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    static final void deleteJoinRows(final Connection conn, final String reportId) {
        new BooleanQuery(decryptString(-32307, 26253), decryptString(-32294, -10074), new StringParam(reportId)).execute(conn);
    }

    private final void appendJoin(final StringBuilder query, final ReportTable rightTable, final Set<ReportTable> leftJoinTables, final DatabaseType databaseType) {
        String joinType = decryptString(-32314, -724);
        String tableHint = databaseType.getTableHint();

        if (!decryptString(-32291, -20875).equalsIgnoreCase(rightTable.getTableName()) && leftJoinTables.contains(rightTable)) {
            joinType = decryptString(-32312, -16451);
        }

        query.append(decryptString(-32320, 2713)).append(joinType).append(rightTable.getTableName()).append(" ").append(rightTable.getAlias()).append(tableHint).append(decryptString(-32295, 10088));
        Joiner.on(decryptString(-32305, 1088)).appendTo(query, Iterables.transform(commonKeys(), new JoinLabelFormatter(this)));
        appendFilters(query, leftTable, this.rightTable);
    }

    public SetView<String> commonKeys() {
        return Sets.intersection(this.leftTable.getKeyColumns().keySet(), this.rightTable.getKeyColumns().keySet());
    }

    private void appendFilters(final StringBuilder query, final ReportTable leftTable, final ReportTable rightTable) {
        if (!Validate.isBlank(leftTable.getFilter())) {
            query.append(decryptString(-32299, -24532)).append(leftTable.getFilter());
        }

        if (!Validate.isBlank(rightTable.getFilter())) {
            query.append(decryptString(-32299, -24532)).append(rightTable.getFilter());
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof ReportJoiningDao) {
            ReportJoiningDao that = (ReportJoiningDao) o;

            return Objects.equals(this.leftTable, that.leftTable) && Objects.equals(this.rightTable, that.rightTable);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.leftTable, this.rightTable);
    }

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        appendJoin(query, this.leftTable, new HashSet<ReportTable>(), DatabaseType.SQL_SERVER);
        return query.toString();
    }

    public static StringBuilder buildJoinSql(final ReportWizardDAO dao, final List<Pair<ReportTable, ReportJoiningDao>> joins, final DatabaseType databaseType, final ReportContext ctx) {
        StringBuilder query = new StringBuilder();
        final Set<ReportTable> leftJoinTables = dao.getSelectedTables();
        boolean filterByUserAdded = false;
        boolean filterByOwnerAdded = false;
        boolean selectedJoin = false;
        ReportExecutorUserOrgVisibilityResolver orgVisibilityResolver = new ReportExecutorUserOrgVisibilityUserResolver();

        for (final ReportCriteriaValue criteriaValue : dao.getCriteria()) {
            if (decryptString(-32291, -20875).equals(criteriaValue.getColumn().getTable().getTableName())
                    && (decryptString(-32309, -9644).equals(criteriaValue.getColumn().name)
                    || decryptString(-32313, 15200).equals(criteriaValue.getColumn().name))) {
                selectedJoin = true;
            }
            if (decryptString(-32298, -17101).equals(criteriaValue.getColumn().getTable().getAlias())
                    && decryptString(-32302, 28429).equals(criteriaValue.getColumn().name)) {
                filterByUserAdded = true;
            }
            if (decryptString(-32308, -1810).equals(criteriaValue.getColumn().getTable().getAlias())
                    && decryptString(-32302, 28429).equals(criteriaValue.getColumn().name)) {
                filterByOwnerAdded = true;
            }
            if (decryptString(-32301, -26231).equals(criteriaValue.getKey())) {
                orgVisibilityResolver = new ReportExecutorUserOrgVisibilityOwnerResolver();
            }
        }

        dao.setFooter("");

        for (final Pair<ReportTable, ReportJoiningDao> join : joins) {
            final ReportTable leftTable = join.getFirst();
            final ReportJoiningDao rightTable = join.getSecond();

            if (rightTable == null) {
                // no join to this table, so just add to query
                query.append(" ").append(leftTable.getTableName()).append(" ").append(leftTable.getAlias());
                continue;
            }
            // else - there is a join to this table
            rightTable.appendJoin(query, leftTable, leftJoinTables, databaseType);
            if (decryptString(-32298, -17101).equals(leftTable.getAlias())) {
                query.append(databaseType.concat(decryptString(-32299, -24532), decryptString(-32304, 19935)));
                if (!filterByUserAdded) {
                    appendCurrency(databaseType, ctx, leftTable, query);
                    filterByUserAdded = true;
                }
            } else if (decryptString(-32308, -1810).equals(leftTable.getAlias())) {
                if (!filterByOwnerAdded) {
                    appendCurrency(databaseType, ctx, leftTable, query);
                    filterByOwnerAdded = true;
                }
            } else if (decryptString(-32291, -20875).equals(leftTable.getTableName())) {
                if (decryptString(-32292, 9923).equals(leftTable.getAlias())) {
                    final Assignment caller = resolveUser(ctx, orgVisibilityResolver);

                    if (caller == null) {
                        query.append(decryptString(-32299, -24532)).append(decryptString(-32300, 31638));
                    } else if (caller.hasGlobalScope()) {
                        query.append(decryptString(-32299, -24532))
                                .append(decryptString(-32292, 9923))
                                .append(decryptString(-32306, 7247));
                    } else {
                        final ObjectType objectType;

                        if (dao.getReportType().isUserBased()) {
                            objectType = ObjectType.VISIBLE_USER;
                        } else {
                            objectType = ObjectType.VISIBLE_PARTICIPANT;
                        }

                        if (addVisibleUsers(dao, ctx, objectType, decryptString(-32296, 19937), caller.getId())) {
                            query.append(decryptString(-32299, -24532))
                                    .append(decryptString(-32292, 9923))
                                    .append(decryptString(-32306, 7247));
                        } else if (!addPermittedParticipants(dao, ctx, decryptString(-32292, 9923), caller.getId())) {
                            query.append(decryptString(-32299, -24532)).append(decryptString(-32300, 31638));
                        }
                    }
                } else if (!selectedJoin) {
                    query.append(decryptString(-32299, -24532)).append(decryptString(-32311, -32308));
                }
            } else if (decryptString(-32317, -7800).equals(leftTable.getTableName())) {
                query.append(decryptString(-32316, 21203));
            }
        }

        return query;
    }

    public static Assignment resolveUser(final ReportContext ctx, final ReportExecutorUserOrgVisibilityResolver orgVisibilityResolver) {
        return orgVisibilityResolver != null
                ? orgVisibilityResolver.resolve(ctx)
                : ctx != null ? ctx.getUser() : null;
    }

    private static final void appendCurrency(final DatabaseType databaseType, final ReportContext ctx, final ReportTable leftTable,
            final StringBuilder query) {
        if (ctx != null && !ctx.getSettings().getPaymentSettings().isDisabled()) {
            query.append(decryptString(-32299, -24532) + leftTable.getAlias() + decryptString(-32289, 20073)
                    + PaymentConstants.CURRENCY + decryptString(-32318, 20364));
        }
    }

    private static boolean addVisibleUsers(final ReportWizardDAO dao, final ReportContext ctx, final ObjectType type, final String footerPrefix, final String userId) {
        if (ctx != null) {
            String visibleUsers = ctx.getPermissionManager().getPermittedObjectPool(userId, ctx.getRole()).getRestriction(type);

            if (!Validate.isBlank(visibleUsers)) {
                dao.setFooter(footerPrefix + decryptString(-32297, 8770) + visibleUsers + "");
                return true;
            }
        }

        return false;
    }

    private static boolean addPermittedParticipants(final ReportWizardDAO dao, final ReportContext ctx, final String footerPrefix, final String userId) {
        if (ctx != null) {
            final PermittedObjectPool participants = ctx.getPermissionManager().getPermittedObjectPool(userId, ctx.getRole());
            final Set participantIds = Sets.newHashSet(PermissionLookup.INSTANCE.getPermittedObjects(ctx.getPermissionManager(), ctx.getRole(), userId, participants));

            if (!participantIds.isEmpty()) {
                dao.setFooter(PluralFormatter.format(footerPrefix + decryptString(-32293, -26135), participantIds));
                return true;
            }
        }

        return false;
    }

    static ReportTable getLeftTable(final ReportJoiningDao reportJoiningDao) {
        return reportJoiningDao.leftTable;
    }

    static ReportTable getRightTable(final ReportJoiningDao reportJoiningDao) {
        return reportJoiningDao.rightTable;
    }

    // decodes an entry of the string table and caches the result
    private static String decryptString(int id, int seed)
    {
        int index = (id ^ 0xFFFF81D5) & 65535;
        if(decodedCache[index] == null)
        {
            char[] chars = decodedStrings[index].toCharArray();
            int mask;
            switch(chars[0] & 255)
            {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 230;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 29;
                    break;
                case 6:
                    mask = 190;
                    break;
                case 7:
                    mask = 22;
                    break;
                case 8:
                    mask = 202;
                    break;
                case 9:
                    mask = 162;
                    break;
                case 10:
                    mask = 30;
                    break;
                case 11:
                    mask = 148;
                    break;
                case 12:
                    mask = 105;
                    break;
                case 13:
                    mask = 59;
                    break;
                case 14:
                    mask = 224;
                    break;
                case 15:
                    mask = 53;
                    break;
                case 16:
                    mask = 122;
                    break;
                case 17:
                    mask = 246;
                    break;
                case 18:
                    mask = 70;
                    break;
                case 19:
                    mask = 123;
                    break;
                case 20:
                    mask = 106;
                    break;
                case 21:
                    mask = 61;
                    break;
                case 22:
                    mask = 201;
                    break;
                case 23:
                    mask = 65;
                    break;
                case 24:
                    mask = 42;
                    break;
                case 25:
                    mask = 242;
                    break;
                case 26:
                    mask = 194;
                    break;
                case 27:
                    mask = 174;
                    break;
                case 28:
                    mask = 131;
                    break;
                case 29:
                    mask = 89;
                    break;
                case 30:
                    mask = 153;
                    break;
                case 31:
                    mask = 108;
                    break;
                case 32:
                    mask = 45;
                    break;
                case 33:
                    mask = 220;
                    break;
                case 34:
                    mask = 171;
                    break;
                case 35:
                    mask = 132;
                    break;
                case 36:
                    mask = 185;
                    break;
                case 37:
                    mask = 238;
                    break;
                case 38:
                    mask = 192;
                    break;
                case 39:
                    mask = 200;
                    break;
                case 40:
                    mask = 19;
                    break;
                case 41:
                    mask = 15;
                    break;
                case 42:
                    mask = 125;
                    break;
                case 43:
                    mask = 2;
                    break;
                case 44:
                    mask = 78;
                    break;
                case 45:
                    mask = 143;
                    break;
                case 46:
                    mask = 241;
                    break;
                case 47:
                    mask = 55;
                    break;
                case 48:
                    mask = 196;
                    break;
                case 49:
                    mask = 206;
                    break;
                case 50:
                    mask = 50;
                    break;
                case 51:
                    mask = 144;
                    break;
                case 52:
                    mask = 134;
                    break;
                case 53:
                    mask = 49;
                    break;
                case 54:
                    mask = 180;
                    break;
                case 55:
                    mask = 3;
                    break;
                case 56:
                    mask = 40;
                    break;
                case 57:
                    mask = 32;
                    break;
                case 58:
                    mask = 251;
                    break;
                case 59:
                    mask = 164;
                    break;
                case 60:
                    mask = 115;
                    break;
                case 61:
                    mask = 104;
                    break;
                case 62:
                    mask = 234;
                    break;
                case 63:
                    mask = 110;
                    break;
                case 64:
                    mask = 239;
                    break;
                case 65:
                    mask = 218;
                    break;
                case 66:
                    mask = 160;
                    break;
                case 67:
                    mask = 90;
                    break;
                case 68:
                    mask = 12;
                    break;
                case 69:
                    mask = 139;
                    break;
                case 70:
                    mask = 64;
                    break;
                case 71:
                    mask = 156;
                    break;
                case 72:
                    mask = 151;
                    break;
                case 73:
                    mask = 84;
                    break;
                case 74:
                    mask = 254;
                    break;
                case 75:
                    mask = 124;
                    break;
                case 76:
                    mask = 11;
                    break;
                case 77:
                    mask = 191;
                    break;
                case 78:
                    mask = 52;
                    break;
                case 79:
                    mask = 173;
                    break;
                case 80:
                    mask = 128;
                    break;
                case 81:
                    mask = 212;
                    break;
                case 82:
                    mask = 111;
                    break;
                case 83:
                    mask = 63;
                    break;
                case 84:
                    mask = 197;
                    break;
                case 85:
                    mask = 169;
                    break;
                case 86:
                    mask = 165;
                    break;
                case 87:
                    mask = 83;
                    break;
                case 88:
                    mask = 130;
                    break;
                case 89:
                    mask = 58;
                    break;
                case 90:
                    mask = 62;
                    break;
                case 91:
                    mask = 226;
                    break;
                case 92:
                    mask = 161;
                    break;
                case 93:
                    mask = 101;
                    break;
                case 94:
                    mask = 223;
                    break;
                case 95:
                    mask = 213;
                    break;
                case 96:
                    mask = 168;
                    break;
                case 97:
                    mask = 85;
                    break;
                case 98:
                    mask = 13;
                    break;
                case 99:
                    mask = 100;
                    break;
                case 100:
                    mask = 167;
                    break;
                case 101:
                    mask = 86;
                    break;
                case 102:
                    mask = 47;
                    break;
                case 103:
                    mask = 208;
                    break;
                case 104:
                    mask = 252;
                    break;
                case 105:
                    mask = 184;
                    break;
                case 106:
                    mask = 74;
                    break;
                case 107:
                    mask = 214;
                    break;
                case 108:
                    mask = 149;
                    break;
                case 109:
                    mask = 142;
                    break;
                case 110:
                    mask = 17;
                    break;
                case 111:
                    mask = 199;
                    break;
                case 112:
                    mask = 69;
                    break;
                case 113:
                    mask = 43;
                    break;
                case 114:
                    mask = 88;
                    break;
                case 115:
                    mask = 92;
                    break;
                case 116:
                    mask = 14;
                    break;
                case 117:
                    mask = 181;
                    break;
                case 118:
                    mask = 39;
                    break;
                case 119:
                    mask = 60;
                    break;
                case 120:
                    mask = 121;
                    break;
                case 121:
                    mask = 51;
                    break;
                case 122:
                    mask = 56;
                    break;
                case 123:
                    mask = 118;
                    break;
                case 124:
                    mask = 46;
                    break;
                case 125:
                    mask = 31;
                    break;
                case 126:
                    mask = 136;
                    break;
                case 127:
                    mask = 27;
                    break;
                case 128:
                    mask = 24;
                    break;
                case 129:
                    mask = 1;
                    break;
                case 130:
                    mask = 225;
                    break;
                case 131:
                    mask = 103;
                    break;
                case 132:
                    mask = 36;
                    break;
                case 133:
                    mask = 179;
                    break;
                case 134:
                    mask = 9;
                    break;
                case 135:
                    mask = 97;
                    break;
                case 136:
                    mask = 240;
                    break;
                case 137:
                    mask = 141;
                    break;
                case 138:
                    mask = 205;
                    break;
                case 139:
                    mask = 20;
                    break;
                case 140:
                    mask = 18;
                    break;
                case 141:
                    mask = 235;
                    break;
                case 142:
                    mask = 229;
                    break;
                case 143:
                    mask = 231;
                    break;
                case 144:
                    mask = 178;
                    break;
                case 145:
                    mask = 0;
                    break;
                case 146:
                    mask = 140;
                    break;
                case 147:
                    mask = 138;
                    break;
                case 148:
                    mask = 163;
                    break;
                case 149:
                    mask = 10;
                    break;
                case 150:
                    mask = 98;
                    break;
                case 151:
                    mask = 34;
                    break;
                case 152:
                    mask = 203;
                    break;
                case 153:
                    mask = 28;
                    break;
                case 154:
                    mask = 126;
                    break;
                case 155:
                    mask = 253;
                    break;
                case 156:
                    mask = 255;
                    break;
                case 157:
                    mask = 16;
                    break;
                case 158:
                    mask = 21;
                    break;
                case 159:
                    mask = 183;
                    break;
                case 160:
                    mask = 91;
                    break;
                case 161:
                    mask = 250;
                    break;
                case 162:
                    mask = 127;
                    break;
                case 163:
                    mask = 82;
                    break;
                case 164:
                    mask = 99;
                    break;
                case 165:
                    mask = 25;
                    break;
                case 166:
                    mask = 217;
                    break;
                case 167:
                    mask = 236;
                    break;
                case 168:
                    mask = 228;
                    break;
                case 169:
                    mask = 6;
                    break;
                case 170:
                    mask = 222;
                    break;
                case 171:
                    mask = 170;
                    break;
                case 172:
                    mask = 243;
                    break;
                case 173:
                    mask = 33;
                    break;
                case 174:
                    mask = 113;
                    break;
                case 175:
                    mask = 7;
                    break;
                case 176:
                    mask = 157;
                    break;
                case 177:
                    mask = 79;
                    break;
                case 178:
                    mask = 175;
                    break;
                case 179:
                    mask = 233;
                    break;
                case 180:
                    mask = 38;
                    break;
                case 181:
                    mask = 210;
                    break;
                case 182:
                    mask = 186;
                    break;
                case 183:
                    mask = 96;
                    break;
                case 184:
                    mask = 137;
                    break;
                case 185:
                    mask = 37;
                    break;
                case 186:
                    mask = 215;
                    break;
                case 187:
                    mask = 109;
                    break;
                case 188:
                    mask = 129;
                    break;
                case 189:
                    mask = 247;
                    break;
                case 190:
                    mask = 147;
                    break;
                case 191:
                    mask = 135;
                    break;
                case 192:
                    mask = 211;
                    break;
                case 193:
                    mask = 112;
                    break;
                case 194:
                    mask = 227;
                    break;
                case 195:
                    mask = 35;
                    break;
                case 196:
                    mask = 44;
                    break;
                case 197:
                    mask = 54;
                    break;
                case 198:
                    mask = 41;
                    break;
                case 199:
                    mask = 172;
                    break;
                case 200:
                    mask = 66;
                    break;
                case 201:
                    mask = 68;
                    break;
                case 202:
                    mask = 221;
                    break;
                case 203:
                    mask = 237;
                    break;
                case 204:
                    mask = 207;
                    break;
                case 205:
                    mask = 119;
                    break;
                case 206:
                    mask = 71;
                    break;
                case 207:
                    mask = 195;
                    break;
                case 208:
                    mask = 73;
                    break;
                case 209:
                    mask = 245;
                    break;
                case 210:
                    mask = 133;
                    break;
                case 211:
                    mask = 216;
                    break;
                case 212:
                    mask = 80;
                    break;
                case 213:
                    mask = 159;
                    break;
                case 214:
                    mask = 4;
                    break;
                case 215:
                    mask = 219;
                    break;
                case 216:
                    mask = 177;
                    break;
                case 217:
                    mask = 120;
                    break;
                case 218:
                    mask = 67;
                    break;
                case 219:
                    mask = 249;
                    break;
                case 220:
                    mask = 166;
                    break;
                case 221:
                    mask = 244;
                    break;
                case 222:
                    mask = 182;
                    break;
                case 223:
                    mask = 193;
                    break;
                case 224:
                    mask = 155;
                    break;
                case 225:
                    mask = 5;
                    break;
                case 226:
                    mask = 188;
                    break;
                case 227:
                    mask = 72;
                    break;
                case 228:
                    mask = 154;
                    break;
                case 229:
                    mask = 26;
                    break;
                case 230:
                    mask = 152;
                    break;
                case 231:
                    mask = 95;
                    break;
                case 232:
                    mask = 248;
                    break;
                case 233:
                    mask = 232;
                    break;
                case 234:
                    mask = 93;
                    break;
                case 235:
                    mask = 176;
                    break;
                case 236:
                    mask = 204;
                    break;
                case 237:
                    mask = 146;
                    break;
                case 238:
                    mask = 8;
                    break;
                case 239:
                    mask = 114;
                    break;
                case 240:
                    mask = 94;
                    break;
                case 241:
                    mask = 145;
                    break;
                case 242:
                    mask = 23;
                    break;
                case 243:
                    mask = 150;
                    break;
                case 244:
                    mask = 76;
                    break;
                case 245:
                    mask = 75;
                    break;
                case 246:
                    mask = 198;
                    break;
                case 247:
                    mask = 158;
                    break;
                case 248:
                    mask = 187;
                    break;
                case 249:
                    mask = 107;
                    break;
                case 250:
                    mask = 102;
                    break;
                case 251:
                    mask = 209;
                    break;
                case 252:
                    mask = 189;
                    break;
                case 253:
                    mask = 48;
                    break;
                case 254:
                    mask = 77;
                    break;
                default:
                    mask = 81;
            }

            int evenKey = (seed & 255) - mask;
            if(evenKey < 0)
            {
                evenKey += 256;
            }

            int oddKey = ((seed & '\uFFFF') >>> 8) - mask;
            if(oddKey < 0)
            {
                oddKey += 256;
            }

            for(int position = 0; position < chars.length; ++position)
            {
                if(position % 2 == 0)
                {
                    chars[position] = (char)(chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
                }
                else
                {
                    chars[position] = (char)(chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
                }
            }

            decodedCache[index] = (new String(chars)).intern();
        }

        return decodedCache[index];
    }
}

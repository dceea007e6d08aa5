/*
 * Turns one join key name into a join-condition fragment for the owning ReportJoiningDao.
 * ReportJoiningDao.appendJoin passes each key shared by both tables' key-column maps through
 * apply, then joins the results into the query. The static block builds the format template once,
 * when the class loads.
 */
package com.lorlator.appl.report.wizard;

import com.google.common.base.Function;

class JoinLabelFormatter implements Function<String, String> {

    private static final String formatTemplate;
    /**
     * The pair of tables that supplies the aliases and key columns. They are read through
     * ReportJoiningDao's static getters because its fields are private.
     */
    final ReportJoiningDao owner;

    // decodes the format template
    static {
        char[] chars = "".toCharArray();
        int index = 0;

        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 145;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 210;
                    break;
                case 3:
                    mask = 177;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 148;
                    break;
                default:
                    mask = 130;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (4 ^ mask));
            index++;
        } while (index < chars.length);

        formatTemplate = new String(chars).intern();
    }

    JoinLabelFormatter(final ReportJoiningDao dao) {
        super();
        this.owner = dao;
    }

    @Override
    public String apply(final String s) {
        // Arguments fill the template in order: left alias, left column, right alias, right
        // column. When called from appendJoin, s comes from commonKeys, so it is a key in both
        // tables' key-column maps.
        return String.format(
                JoinLabelFormatter.formatTemplate,
                ReportJoiningDao.getLeftTable(this.owner).getAlias(),
                ReportJoiningDao.getLeftTable(this.owner).getKeyColumns().get(s),
                ReportJoiningDao.getRightTable(this.owner).getAlias(),
                ReportJoiningDao.getRightTable(this.owner).getKeyColumns().get(s));
    }
}

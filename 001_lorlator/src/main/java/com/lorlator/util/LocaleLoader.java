/*
 * Row callback that turns database rows of (id, language, code) into Locale objects. The code
 * column is split, and a two-part result supplies the locale's language and country, with the
 * second column as its variant. Locales not already in LocaleRegistry are stored in the supplied
 * map under the row id and in LocaleRegistry under the code. The code is logged with a message
 * prefix.
 */
package com.lorlator.util;

import com.lorlator.clock.RowProcessor;
import com.lorlator.util.log.AppLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class LocaleLoader implements RowProcessor {

    /**
     * Raw map whose keys are the boxed int ids from column 1 and whose values are Locale objects.
     */
    final Map locales;

    LocaleLoader(final Map locales) {
        super();
        this.locales = locales;
    }

    @Override
    public void processRow(final ResultSet rs) throws SQLException {
        int localeId = rs.getInt(1);
        // trim throws NullPointerException when the column is SQL NULL.
        String language = rs.getString(2).trim();
        boolean valid = Validate.isValid();
        String csi = rs.getString(3).trim();
        List<String> csiParts = new ArrayList<String>(HtmlUtil.split(csi, ""));
        if (csiParts.size() == 2) {
            Locale locale = new Locale(csiParts.get(0), csiParts.get(1), language);
            // A locale already among LocaleRegistry's values is skipped, so a duplicate row
            // changes neither map.
            if (!LocaleRegistry.locales.containsValue(locale)) {
                locales.put(localeId, locale);
                LocaleRegistry.byTag().put(csi, locale);
            }
            if (!valid) {
                return;
            }
        }
        AppLogger.getInstance().error(errorPrefix + csi);
    }

    private static final String errorPrefix;

    static {
        // decode the obfuscated message text
        char[] chars = "".toCharArray();
        int[] keys = {50, 81, 241, 133, 221, 109, 200};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (240 ^ keys[i % 7]));
        }
        errorPrefix = new String(chars).intern();
    }
}

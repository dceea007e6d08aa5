package com.lorlator.appl.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/** A user's postal address (table user_address); all parts null where the user has none. */
public class UserDetails {

    /** A country, named by its ISO 3166 code. */
    public static final class Country {

        private final String code;

        Country(final String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** The country's name in the server's language. */
        public String getName() {
            return new Locale("", code).getDisplayCountry();
        }
    }

    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private Country country;

    static UserDetails load(final Connection connection, final String userId) {
        final UserDetails details = new UserDetails();
        try (PreparedStatement ps = connection.prepareStatement("SELECT address1, address2, city, state, postal_code, country FROM user_address WHERE user_id = ?")) {
            ps.setString(1, userId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    details.address1 = rs.getString("address1");
                    details.address2 = rs.getString("address2");
                    details.city = rs.getString("city");
                    details.state = rs.getString("state");
                    details.postalCode = rs.getString("postal_code");
                    details.country = rs.getString("country") == null ? null : new Country(rs.getString("country"));
                }
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        return details;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /** The user's category; users keep none, so null. */
    public String getCategory() {
        return null;
    }

    /** The user's level; users keep none, so null. */
    public String getLevel() {
        return null;
    }

    /** The country, or null where the address names none. */
    public Country getCountry() {
        return country;
    }
}

/*
 * Holds the sign-in data for an Exchange server reached with a user name and password at a given
 * web-services endpoint. Instances come from builder(): its setters fill a Builder, and build()
 * hands that Builder to the package-private constructor. The constructor passes the id, user name,
 * server type and e-mail address to ExchangeServerEntry and keeps the password and endpoint here,
 * where setters can still change them.
 */
package com.lorlator.appl.exchange;

/**
 * An Exchange server signed in to with a user name and password, at the address of its web services.
 */
public class PasswordExchangeServer extends ExchangeServerEntry {

    private String password;
    private String endpoint;

    PasswordExchangeServer(final Builder builder) {
        // Unlike the OAuth entry, the server type comes from the Builder as a plain string, and it
        // stays null if never set.
        super(builder.sid, builder.username, builder.serverType, builder.emailAddress);
        this.password = builder.password;
        this.endpoint = builder.endpoint;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The password as stored (encrypted). */
    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The URL is the endpoint field itself, so setEndpoint also changes what getUrl returns.
     */
    @Override
    public String getUrl() {
        return endpoint;
    }

    public static final class Builder {
        private String sid;
        private String username;
        private String serverType;
        private String emailAddress;
        private String password;
        private String endpoint;

        public Builder sid(final String sid) {
            this.sid = sid;
            return this;
        }

        public Builder username(final String username) {
            this.username = username;
            return this;
        }

        public Builder serverType(final String serverType) {
            this.serverType = serverType;
            return this;
        }

        public Builder emailAddress(final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Builder password(final String password) {
            this.password = password;
            return this;
        }

        public Builder endpoint(final String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        /**
         * Each call makes a new server from the Builder's current values, and any value never set
         * stays null.
         */
        public PasswordExchangeServer build() {
            return new PasswordExchangeServer(this);
        }
    }
}

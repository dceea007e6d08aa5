/*
 * Holds the sign-in data for an Exchange Online server reached through OAuth 2: a tenant id,
 * client id and client secret, on top of the id, user name and e-mail address passed to
 * ExchangeServerEntry. Instances come from builder(): its setters fill a Builder, and build()
 * hands that Builder to the package-private constructor. The constructor passes the shared values
 * to the superclass and copies the three OAuth values into this object. Those three can still be
 * changed through their setters afterwards.
 */
package com.lorlator.appl.exchange;

/**
 * An Exchange Online server reached with the OAuth 2 client of an Azure tenant.
 */
public class OAuthExchangeServer extends ExchangeServerEntry {

    private String tenantId;
    private String clientId;
    private String clientSecret;

    OAuthExchangeServer(final Builder builder) {
        // The server type is always the name of ExchangeServerType.ExchangeOnline_OAuth2, so the
        // Builder has no setter for it.
        super(builder.sid, builder.username, ExchangeServerType.ExchangeOnline_OAuth2.name(), builder.emailAddress);
        this.tenantId = builder.tenantId;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(final String tenantId) {
        this.tenantId = tenantId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * Every setter returns the same Builder for chaining, and any value never set stays null.
     */
    public static final class Builder {
        private String sid;
        private String username;
        private String emailAddress;
        private String tenantId;
        private String clientId;
        private String clientSecret;

        public Builder sid(final String sid) {
            this.sid = sid;
            return this;
        }

        public Builder username(final String username) {
            this.username = username;
            return this;
        }

        public Builder emailAddress(final String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Builder tenantId(final String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public Builder clientId(final String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder clientSecret(final String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        /**
         * Each call makes a new server from the Builder's current values, so one Builder can
         * produce several entries.
         */
        public OAuthExchangeServer build() {
            return new OAuthExchangeServer(this);
        }
    }
}

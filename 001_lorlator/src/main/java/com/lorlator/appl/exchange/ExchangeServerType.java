package com.lorlator.appl.exchange;

/**
 * Server types that are not an Exchange version: a password server's type is the name of its Exchange version.
 */
public enum ExchangeServerType {
    /** Exchange Online, reached with an OAuth 2 client of an Azure tenant. */
    ExchangeOnline_OAuth2
}

/*
 * Gives a scope whose code depends only on the constructor flag: "UNRESTRICTED" when true,
 * otherwise "NONE".
 */
package com.lorlator.appl.organization;

/** The scope that covers every organization. */
public class UnrestrictedOrganizationScope extends OrganizationScope {

    private final boolean unrestricted;

    public UnrestrictedOrganizationScope(final boolean unrestricted) {
        this.unrestricted = unrestricted;
    }

    @Override
    public String getCode() {
        return unrestricted ? "UNRESTRICTED" : "NONE";
    }
}

package com.lorlator.api.rest.certification.c;

/**
 * The columns the certifications-awarded list sorts by, with the SQL column each stands for.
 */
public enum CertificationsAwardedColumn {
    TITLE("c.title"),
    ISSUED_ON("a.issued_on"),
    EXPIRATION_DATE("a.expiration_date");

    private final String sqlColumn;

    CertificationsAwardedColumn(String sqlColumn) {
        this.sqlColumn = sqlColumn;
    }

    public String getSqlColumn() {
        return sqlColumn;
    }
}

package com.lorlator.custom.porsche.catalog.attributes.dates;

/**
 * Stand-in for a customer's codes of the dynamic attributes that hold a registration's dates (customer code that is
 * not available): the codes of the date, start date and end date attributes. No customer attributes are
 * configured here, so each code is empty.
 */
public final class DateAttributeCodes {

    private final String dateCode;

    private final String startDateCode;

    private final String endDateCode;

    public DateAttributeCodes(String dateCode, String startDateCode, String endDateCode) {
        this.dateCode = dateCode;
        this.startDateCode = startDateCode;
        this.endDateCode = endDateCode;
    }

    /** The codes of the customer's date attributes, for the bundle's language: none are configured. */
    public static DateAttributeCodes forBundle(java.util.ResourceBundle bundle) {
        return new DateAttributeCodes("", "", "");
    }

    public String getDateCode() {
        return dateCode;
    }

    public String getStartDateCode() {
        return startDateCode;
    }

    public String getEndDateCode() {
        return endDateCode;
    }
}

/*
 * Holds one static String array shared by all subclasses; setValues stores the given array
 * reference, so every caller sees that same array.
 */
package com.lorlator.appl.tincan.convert;

public abstract class ConverterBase {

    private static String[] values;

    public static void setValues(String[] values) {
        ConverterBase.values = values;
    }

    public static String[] getValues() {
        return values;
    }

    static {
        String[] tempStr = ConverterBase.getValues();
        if (tempStr != null) {
            ConverterBase.setValues(new String[5]);
        }
    }

}

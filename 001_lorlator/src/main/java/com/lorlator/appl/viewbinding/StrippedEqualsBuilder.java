package com.lorlator.appl.viewbinding;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
* This class will compare two Objects but will first check if the Objects being compared are Strings. If they
* are, the call is delegated to apache's StringUtils to strip the strings of leading and trailing whitespace
* (null becomes empty); then the comparison is performed on the stripped string.
*/
public class StrippedEqualsBuilder extends EqualsBuilder {

    public StrippedEqualsBuilder appendStripped(final Object lhs, final Object rhs){
        if(lhs instanceof String && rhs instanceof String){
            super.append(StringUtils.stripToEmpty((String)lhs),StringUtils.stripToEmpty((String)rhs));
            return this;
        }
        super.append(lhs, rhs);
        return this;
    }

    @Override
    public EqualsBuilder append(final Object lhs, final Object rhs){
        return appendStripped(lhs, rhs);
    }

}

// Stand-in for the JAXB class generated from the Fresenius course XML schema (no registry serves it); only the
// parts the program uses.
package com.netdimensions.custom.fr.course;

public enum YesOrNoType {
    YES,
    NO
}

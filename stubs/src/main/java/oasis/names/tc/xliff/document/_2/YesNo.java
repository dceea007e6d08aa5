// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/** The yes/no values of XLIFF attributes. */
@XmlEnum
public enum YesNo {
    @XmlEnumValue("yes") YES,
    @XmlEnumValue("no") NO
}

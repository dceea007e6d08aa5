// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.sizerestriction._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/** The Unicode normalization applied before sizes are measured. */
@XmlEnum
public enum NormalizationType {
    @XmlEnumValue("nfc") NFC,
    @XmlEnumValue("nfd") NFD,
    @XmlEnumValue("none") NONE
}

// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/** A code point that XML can't hold as a character, by its hex value. */
@XmlRootElement(name = "cp")
@XmlAccessorType(XmlAccessType.FIELD)
public class Cp {

    @XmlAttribute(name = "hex", required = true)
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] hex;

    public byte[] getHex() {
        return hex;
    }

    public void setHex(byte[] hex) {
        this.hex = hex;
    }
}

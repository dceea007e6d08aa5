// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.validation._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/** A validation rule: here, a text that the target must not contain. */
@XmlRootElement(name = "rule")
@XmlAccessorType(XmlAccessType.FIELD)
public class Rule {

    @XmlAttribute(name = "isNotPresent")
    protected String isNotPresent;

    public String getIsNotPresent() {
        return isNotPresent;
    }

    public void setIsNotPresent(String isNotPresent) {
        this.isNotPresent = isNotPresent;
    }
}

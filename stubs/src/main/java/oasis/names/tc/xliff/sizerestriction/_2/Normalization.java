// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.sizerestriction._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/** The normalizations of the general and the storage profile. */
@XmlRootElement(name = "normalization")
@XmlAccessorType(XmlAccessType.FIELD)
public class Normalization {

    @XmlAttribute(name = "general")
    protected NormalizationType general;

    @XmlAttribute(name = "storage")
    protected NormalizationType storage;

    public NormalizationType getGeneral() {
        return general;
    }

    public void setGeneral(NormalizationType general) {
        this.general = general;
    }

    public NormalizationType getStorage() {
        return storage;
    }

    public void setStorage(NormalizationType storage) {
        this.storage = storage;
    }
}

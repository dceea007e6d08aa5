// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.sizerestriction._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/** The size profiles of a file: general and storage, and their normalization. */
@XmlRootElement(name = "profiles")
@XmlAccessorType(XmlAccessType.FIELD)
public class Profiles {

    protected Normalization normalization;

    @XmlAttribute(name = "generalProfile")
    protected String generalProfile;

    @XmlAttribute(name = "storageProfile")
    protected String storageProfile;

    public Normalization getNormalization() {
        return normalization;
    }

    public void setNormalization(Normalization normalization) {
        this.normalization = normalization;
    }

    public String getGeneralProfile() {
        return generalProfile;
    }

    public void setGeneralProfile(String generalProfile) {
        this.generalProfile = generalProfile;
    }

    public String getStorageProfile() {
        return storageProfile;
    }

    public void setStorageProfile(String storageProfile) {
        this.storageProfile = storageProfile;
    }
}

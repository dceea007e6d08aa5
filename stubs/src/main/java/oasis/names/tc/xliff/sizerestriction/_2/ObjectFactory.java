// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.sizerestriction._2;

import javax.xml.bind.annotation.XmlRegistry;

/** Creates the elements of the XLIFF 2.0 size and length restriction module. */
@XmlRegistry
public class ObjectFactory {

    public Profiles createProfiles() {
        return new Profiles();
    }

    public Normalization createNormalization() {
        return new Normalization();
    }
}

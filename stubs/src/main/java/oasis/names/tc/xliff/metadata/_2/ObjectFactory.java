// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.metadata._2;

import javax.xml.bind.annotation.XmlRegistry;

/** Creates the elements of the XLIFF 2.0 metadata module. */
@XmlRegistry
public class ObjectFactory {

    public Metadata createMetadata() {
        return new Metadata();
    }

    public MetaGroup createMetaGroup() {
        return new MetaGroup();
    }

    public Meta createMeta() {
        return new Meta();
    }
}

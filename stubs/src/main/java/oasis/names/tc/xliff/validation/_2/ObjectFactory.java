// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.validation._2;

import javax.xml.bind.annotation.XmlRegistry;

/** Creates the elements of the XLIFF 2.0 validation module. */
@XmlRegistry
public class ObjectFactory {

    public Validation createValidation() {
        return new Validation();
    }

    public Rule createRule() {
        return new Rule();
    }
}

// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.matches._2;

import javax.xml.bind.annotation.XmlRegistry;

/** The factory of the XLIFF 2.0 matches module; the program reads no element of it. */
@XmlRegistry
public class ObjectFactory {
}

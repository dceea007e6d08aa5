// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
@XmlSchema(namespace = "urn:oasis:names:tc:xliff:resourcedata:2.0", elementFormDefault = XmlNsForm.QUALIFIED)
package oasis.names.tc.xliff.resourcedata._2;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.metadata._2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** The metadata of a file, group or unit. */
@XmlRootElement(name = "metadata")
@XmlAccessorType(XmlAccessType.FIELD)
public class Metadata {

    @XmlElement(required = true)
    protected List<MetaGroup> metaGroup;

    public List<MetaGroup> getMetaGroup() {
        if (metaGroup == null) {
            metaGroup = new ArrayList<MetaGroup>();
        }
        return metaGroup;
    }
}

// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.metadata._2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/** A group of metadata items and groups. */
@XmlRootElement(name = "metaGroup")
@XmlAccessorType(XmlAccessType.FIELD)
public class MetaGroup {

    @XmlElements({ @XmlElement(name = "metaGroup", type = MetaGroup.class), @XmlElement(name = "meta", type = Meta.class) })
    protected List<Object> metaGroupOrMeta;

    public List<Object> getMetaGroupOrMeta() {
        if (metaGroupOrMeta == null) {
            metaGroupOrMeta = new ArrayList<Object>();
        }
        return metaGroupOrMeta;
    }
}

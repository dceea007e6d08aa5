// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** A segment of a unit: its source and, once translated, its target. */
@XmlRootElement(name = "segment")
@XmlAccessorType(XmlAccessType.FIELD)
public class Segment {

    @XmlElement(required = true)
    protected Source source;

    protected Target target;

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }
}

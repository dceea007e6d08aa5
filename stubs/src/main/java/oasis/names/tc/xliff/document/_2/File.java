// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.document._2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/** A file of an XLIFF document: its id and original, notes, elements of other modules, and its units. */
@XmlRootElement(name = "file")
@XmlAccessorType(XmlAccessType.FIELD)
public class File {

    protected Notes notes;

    @XmlAnyElement(lax = true)
    protected List<Object> any;

    @XmlElements({ @XmlElement(name = "unit", type = Unit.class) })
    protected List<Object> unitOrGroup;

    @XmlAttribute(name = "id", required = true)
    protected String id;

    @XmlAttribute(name = "original")
    protected String original;

    @XmlAttribute(name = "canResegment")
    protected YesNo canResegment;

    public Notes getNotes() {
        return notes;
    }

    public void setNotes(Notes notes) {
        this.notes = notes;
    }

    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return any;
    }

    public List<Object> getUnitOrGroup() {
        if (unitOrGroup == null) {
            unitOrGroup = new ArrayList<Object>();
        }
        return unitOrGroup;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public YesNo getCanResegment() {
        return canResegment;
    }

    public void setCanResegment(YesNo canResegment) {
        this.canResegment = canResegment;
    }
}

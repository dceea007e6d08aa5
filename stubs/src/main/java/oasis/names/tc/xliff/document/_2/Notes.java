// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.document._2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** The notes of a file or unit. */
@XmlRootElement(name = "notes")
@XmlAccessorType(XmlAccessType.FIELD)
public class Notes {

    @XmlElement(name = "note", required = true)
    protected List<Note> note;

    public List<Note> getNote() {
        if (note == null) {
            note = new ArrayList<Note>();
        }
        return note;
    }
}

// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlRegistry;

/** Creates the elements of the XLIFF 2.0 core. */
@XmlRegistry
public class ObjectFactory {

    public Xliff createXliff() {
        return new Xliff();
    }

    public File createFile() {
        return new File();
    }

    public Notes createNotes() {
        return new Notes();
    }

    public Note createNote() {
        return new Note();
    }

    public Unit createUnit() {
        return new Unit();
    }

    public Segment createSegment() {
        return new Segment();
    }

    public Source createSource() {
        return new Source();
    }

    public Target createTarget() {
        return new Target();
    }

    public Cp createCp() {
        return new Cp();
    }
}

// Stand-in for the JAXB classes generated from the OASIS XLIFF 2.0 schemas (no registry serves them); only the
// parts the program uses.
package oasis.names.tc.xliff.document._2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** An XLIFF document: its version, source and target languages, and its files. */
@XmlRootElement(name = "xliff")
@XmlAccessorType(XmlAccessType.FIELD)
public class Xliff {

    @XmlElement(required = true)
    protected List<File> file;

    @XmlAttribute(name = "version", required = true)
    protected String version;

    @XmlAttribute(name = "srcLang", required = true)
    protected String srcLang;

    @XmlAttribute(name = "trgLang")
    protected String trgLang;

    public List<File> getFile() {
        if (file == null) {
            file = new ArrayList<File>();
        }
        return file;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getTrgLang() {
        return trgLang;
    }

    public void setTrgLang(String trgLang) {
        this.trgLang = trgLang;
    }
}

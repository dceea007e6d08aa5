/*
 * Builds an archive package's activity from a descriptor stream. parse reads the activity element
 * with readActivity, which the class inherits, and passes it to the superclass. Read failures
 * reach the caller as SAX, IO or content exceptions.
 */
package com.lorlator.appl.activity.archive;

import com.lorlator.appl.tincan.archive.TinCanActivity;
import com.lorlator.ims.packaging.validation.ContentException;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The activity of an archive package, read from its xAPI descriptor.
 */
public class ArchiveActivity extends TinCanActivity {

    /**
     * Private, so instances come only from parse.
     */
    private ArchiveActivity(Element activity) {
        super(activity);
    }

    public static ArchiveActivity parse(InputStream in) throws SAXException, IOException, ContentException {
        return new ArchiveActivity(readActivity(in));
    }
}

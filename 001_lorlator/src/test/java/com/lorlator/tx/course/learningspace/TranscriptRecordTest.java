package com.lorlator.tx.course.learningspace;

import static org.junit.Assert.assertEquals;

import com.lorlator.appl.transcript.TranscriptRecord2;

import java.util.Arrays;

import org.junit.Test;

public class TranscriptRecordTest {

    /** The record of a transcript entry carries its course id, title, code and session name, each in its place. */
    @Test
    public void copiesTheTranscriptEntry() {
        TranscriptRecord2 entry = new TranscriptRecord2();
        entry.setCourseId("c1");
        entry.setTitle("Safety");
        entry.setCourseCode("S-1");
        entry.setSessionName("Morning");
        TranscriptRecord record = new TranscriptRecord(entry);
        assertEquals(Arrays.asList("c1", "Safety", "S-1", "Morning"),
                Arrays.asList(record.getCourseId(), record.getCourseTitle(), record.getCourseCode(), record.getSessionName()));
    }
}

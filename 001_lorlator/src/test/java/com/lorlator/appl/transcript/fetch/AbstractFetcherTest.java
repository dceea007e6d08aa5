package com.lorlator.appl.transcript.fetch;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.archive.Request2;
import com.lorlator.export.ExportManager;
import com.lorlator.export.ExportOptions;
import com.lorlator.export.spec.ExportSettings;

public class AbstractFetcherTest {

	@Test
	public void fetchHandsTheExportToTheManagerUnderTheHashOfItsSystemId() throws Exception {
		AbstractFetcher fetcher = new AbstractFetcher(null, "t1", "Transcript", "/transcripts", new ExportManager(null, "system-7"),
				null, true) {
			@Override
			protected ExportSettings createSettings() {
				return new ExportSettings();
			}

			@Override
			protected ExportOptions createOptions() {
				return new ExportOptions();
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fetcher.fetch(new Request2("t.csv", StandardCharsets.UTF_8, new ByteArrayInputStream(new byte[0]))).writeTo(out);
		assertEquals(AssignmentIdHelper.computeHash("system-7"), out.toString("UTF-8"));
	}
}

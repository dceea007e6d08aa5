package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportOptionsKey;

/**
 * Certification report like {@link GeneratorR603}, over the certifications of the selected certification groups
 * (option CERTIFICATION_GROUPS).
 */
public class GeneratorR604 extends GeneratorR602 {

	public GeneratorR604(OutputFormatter formatter) {
		super(formatter, "R604", ReportOptionsKey.CERTIFICATION_GROUPS, "c.group_id", true);
	}
}

package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportOptionsKey;

/**
 * Certification report like {@link GeneratorR602}, leaving out expired awards and inactive users unless the options
 * INCLUDE_EXPIRED and INCLUDE_INACTIVE ask for them.
 */
public class GeneratorR603 extends GeneratorR602 {

	public GeneratorR603(OutputFormatter formatter) {
		super(formatter, "R603", ReportOptionsKey.CERTIFICATIONS, "c.id", true);
	}
}

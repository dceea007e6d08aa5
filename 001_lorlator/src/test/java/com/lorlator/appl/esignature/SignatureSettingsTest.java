package com.lorlator.appl.esignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SignatureSettingsTest {

	@Test
	public void defaultsInheritAndValuesAreKeyedByConfigName() {
		SignatureSettings settings = new SignatureSettings();
		assertEquals(SignatureSettings.inheritedValue, settings.getValue(ESignatureConfig.COURSE_LAUNCH).get());
		assertFalse(settings.getValue(ESignatureConfig.EQUIVALENCY).isPresent());

		settings.setValue(ESignatureConfig.EQUIVALENCY.name(), "required");
		assertEquals("required", settings.getValue(ESignatureConfig.EQUIVALENCY).get());
		assertEquals(ESignatureConfig.EQUIVALENCY.getUpdateMeaningPropertyKey(),
				settings.getUpdateMeaning(ESignatureConfig.EQUIVALENCY).get());

		settings.setUpdateMeaning(ESignatureConfig.EXAM_LAUNCH.name(), "approved");
		assertEquals("approved", settings.getUpdateMeaning(ESignatureConfig.EXAM_LAUNCH).get());
		settings.setUpdateMeaning(ESignatureConfig.CERTIFICATION_UPDATE_DELETE.name(), "ignored");
		assertFalse(settings.getUpdateMeaning(ESignatureConfig.CERTIFICATION_UPDATE_DELETE).isPresent());

		SignatureSettings copy = new SignatureSettings(settings);
		assertEquals("required", copy.getValue(ESignatureConfig.EQUIVALENCY).get());
		copy.setValue(ESignatureConfig.EQUIVALENCY.name(), "none");
		copy.setValue(ESignatureConfig.CERTIFICATION_UPDATE_DELETE.name(), "required");
		assertEquals("required", settings.getValue(ESignatureConfig.EQUIVALENCY).get());
		assertFalse(settings.getValue(ESignatureConfig.CERTIFICATION_UPDATE_DELETE).isPresent());
	}
}

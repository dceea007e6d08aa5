package com.lorlator.appl.esignature;

import java.util.Locale;

/**
 * The actions that may ask for an electronic signature. Those that a course may set for itself are enabled at
 * module level; every one is shown in the configuration.
 */
public enum ESignatureConfig {
	COURSE_LAUNCH(true),
	COURSE_FINISH(true),
	EXAM_LAUNCH(true),
	WITHDRAW_COURSE(true),
	CATALOG_EDITOR(true),
	CATALOG_EDITOR_TRANSCRIPT(true),
	STRUCTURED_COURSE_IMPORTER(true),
	TRANSCRIPT_WIZARD(true),
	TRANSCRIPT_MODIFICATION(true),
	TRANSCRIPT_ATTENDANCE_DETAILS(true),
	EQUIVALENCY(false),
	EXTERNAL_TRAINING_RECORD(false),
	CERTIFICATION_UPDATE_DELETE(false);

	private final boolean enabledInModuleLevel;

	ESignatureConfig(boolean enabledInModuleLevel) {
		this.enabledInModuleLevel = enabledInModuleLevel;
	}

	public boolean isShowInConfig() {
		return true;
	}

	public boolean isEnabledInModuleLevel() {
		return enabledInModuleLevel;
	}

	/** The message key of the meaning that a signature of this action states. */
	public String getUpdateMeaningPropertyKey() {
		return "esignature.meaning." + name().toLowerCase(Locale.ROOT);
	}
}

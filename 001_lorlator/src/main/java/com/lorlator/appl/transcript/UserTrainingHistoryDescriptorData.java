package com.lorlator.appl.transcript;

import java.util.Map;

/** A user's transcript records of one learning module, by language bundle id. */
public class UserTrainingHistoryDescriptorData {

	private final Map<String, HistoryDescriptor> descriptorsByBundleId;

	public UserTrainingHistoryDescriptorData(Map<String, HistoryDescriptor> descriptorsByBundleId) {
		this.descriptorsByBundleId = descriptorsByBundleId;
	}

	/** The record in the bundle, or null when the user has none in it. */
	public HistoryDescriptor getHistoryDescriptorByBundleId(String bundleId) {
		return descriptorsByBundleId.get(bundleId);
	}
}

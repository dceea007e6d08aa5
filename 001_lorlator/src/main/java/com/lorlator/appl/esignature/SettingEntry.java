package com.lorlator.appl.esignature;

/**
 * One e-signature setting: the name of its {@link ESignatureConfig}, its value, the meaning shown when it is
 * updated, and where its value comes from.
 */
public class SettingEntry {
	private final String name;
	private String value;
	private String updateMeaning;
	private String source;

	public SettingEntry(String name, String value, String updateMeaning) {
		this.name = name;
		this.value = value;
		this.updateMeaning = updateMeaning;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUpdateMeaning() {
		return updateMeaning;
	}

	public void setUpdateMeaning(String updateMeaning) {
		this.updateMeaning = updateMeaning;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}

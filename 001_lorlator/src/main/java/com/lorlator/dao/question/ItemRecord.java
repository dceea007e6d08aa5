package com.lorlator.dao.question;

import java.util.Map;

/**
 * A language version of a test form ({@code test_form_version}): its language, title and label, and the title and
 * text of each page in that language.
 */
public final class ItemRecord extends PrimaryBundlePredicate implements PrimaryBundlePredicate.Bundle {

	private final String versionId;

	private final String language;

	private final boolean primary;

	private final String title;

	private final String label;

	private final Map<String, String> pageTitles;

	private final Map<String, String> pageTexts;

	public ItemRecord(String versionId, String language, boolean primary, String title, String label,
			Map<String, String> pageTitles, Map<String, String> pageTexts) {
		this.versionId = versionId;
		this.language = language;
		this.primary = primary;
		this.title = title;
		this.label = label;
		this.pageTitles = pageTitles;
		this.pageTexts = pageTexts;
	}

	@Override
	public String getBundleId() {
		return versionId;
	}

	/** The code of the version's language. */
	@Override
	public String getLocale() {
		return language;
	}

	@Override
	public boolean isPrimary() {
		return primary;
	}

	public String getTitle() {
		return title;
	}

	/** The label of the form's item set; blank where it has none. */
	public String getLabel() {
		return label;
	}

	public String getPageTitle(String pageId) {
		return pageTitles.get(pageId);
	}

	public String getPageText(String pageId) {
		return pageTexts.get(pageId);
	}
}

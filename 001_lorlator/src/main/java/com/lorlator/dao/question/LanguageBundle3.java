package com.lorlator.dao.question;

/**
 * The texts of an article in one language: title, teaser, text, picture and attachment, and whether it is the
 * article's primary language.
 */
public class LanguageBundle3 implements PrimaryBundlePredicate.Bundle {

	private final String locale;
	private final boolean primary;
	private String title;
	private String teaser;
	private String text;
	private String pictureUrl;
	private String fileAttachmentUrl;

	public LanguageBundle3(String locale, boolean primary) {
		this.locale = locale;
		this.primary = primary;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public boolean isPrimary() {
		return primary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeaser() {
		return teaser;
	}

	public void setTeaser(String teaser) {
		this.teaser = teaser;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/** Whether the bundle holds a text. */
	public boolean hasValue() {
		return text != null && !text.isEmpty();
	}

	/** The bundle's text, the value that the index takes of it. */
	public String getValue() {
		return text;
	}

	public String getFileAttachmentUrl() {
		return fileAttachmentUrl;
	}

	public void setFileAttachmentUrl(String fileAttachmentUrl) {
		this.fileAttachmentUrl = fileAttachmentUrl;
	}
}

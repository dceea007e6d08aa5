/*
 * Holds a course's launch settings as a serializable value with public, mutable fields; two
 * configs are equal when all ten fields match, while the hash uses only a subset of them.
 */
package com.lorlator.launch;

import java.io.Serializable;
import java.util.Objects;

/**
 * How a learning object's content is launched: its URL and parameters, the window it opens in, the content item it
 * runs, and the kind of course it is.
 */
public class ItemConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	public String launchUrl;

	public String launchParameters;

	public Boolean newWindow;

	public Boolean tracked;

	public String windowOptions;

	public Boolean fullScreen;

	public String contentId;

	public String title;

	public String version;

	public Integer courseType;

	public ItemConfig(String launchUrl, String launchParameters, Boolean newWindow, Boolean tracked,
			String windowOptions, Boolean fullScreen, String contentId, String title, String version,
			Integer courseType) {
		this.launchUrl = launchUrl;
		this.launchParameters = launchParameters;
		this.newWindow = newWindow;
		this.tracked = tracked;
		this.windowOptions = windowOptions;
		this.fullScreen = fullScreen;
		this.contentId = contentId;
		this.title = title;
		this.version = version;
		this.courseType = courseType;
	}

	/**
	 * Compares every field with Objects.equals, so two nulls match and a null never matches a
	 * value; anything that is not an ItemConfig, null included, is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemConfig))
			return false;
		ItemConfig other = (ItemConfig) o;
		return Objects.equals(launchUrl, other.launchUrl) && Objects.equals(launchParameters, other.launchParameters)
				&& Objects.equals(newWindow, other.newWindow) && Objects.equals(tracked, other.tracked)
				&& Objects.equals(windowOptions, other.windowOptions) && Objects.equals(fullScreen, other.fullScreen)
				&& Objects.equals(contentId, other.contentId) && Objects.equals(title, other.title)
				&& Objects.equals(version, other.version) && Objects.equals(courseType, other.courseType);
	}

	/**
	 * Hashes only launchUrl, contentId and courseType; since equal configs share these three,
	 * equal objects still get equal hashes, and configs that differ only in other fields collide.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(launchUrl, contentId, courseType);
	}
}

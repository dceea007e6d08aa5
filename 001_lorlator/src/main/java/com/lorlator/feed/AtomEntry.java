package com.lorlator.feed;

import java.net.URI;
import java.sql.Timestamp;
import java.util.List;

/**
 * An entry of an Atom feed: title, link and id, when it was published and updated, summary, content (HTML),
 * enclosure, categories and author.
 */
public class AtomEntry {

	private final String title;
	private final URI link;
	private final URI id;
	private final Timestamp published;
	private final Timestamp updated;
	private final String summary;
	private final String content;
	private final URI enclosure;
	private final List<String> categories;
	private final String author;

	public AtomEntry(String title, URI link, URI id, Timestamp published, Timestamp updated, String summary,
			String content, URI enclosure, List<String> categories, String author) {
		this.title = title;
		this.link = link;
		this.id = id;
		this.published = published;
		this.updated = updated;
		this.summary = summary;
		this.content = content;
		this.enclosure = enclosure;
		this.categories = categories;
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public URI getLink() {
		return link;
	}

	public URI getId() {
		return id;
	}

	public Timestamp getPublished() {
		return published;
	}

	public Timestamp getUpdated() {
		return updated;
	}

	public String getSummary() {
		return summary;
	}

	public String getContent() {
		return content;
	}

	/** The attached file; null for none. */
	public URI getEnclosure() {
		return enclosure;
	}

	public List<String> getCategories() {
		return categories;
	}

	/** The author; null for none. */
	public String getAuthor() {
		return author;
	}
}

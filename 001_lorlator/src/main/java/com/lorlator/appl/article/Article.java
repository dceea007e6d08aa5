package com.lorlator.appl.article;

import com.google.common.base.Function;

import java.net.URI;

/**
 * A news article: its data, and the permanent address it is found at.
 */
public class Article {

	/** The article's data. */
	public static final Function<Article, ArticleData> TO_ARTICLE_DATA = Article::getArticleData;

	private final ArticleData articleData;

	public Article(ArticleData articleData) {
		this.articleData = articleData;
	}

	public ArticleData getArticleData() {
		return articleData;
	}

	/** The permanent address of the article with the id, under the site's base address. */
	public static URI permalink(URI baseUrl, String articleId) {
		return baseUrl.resolve("articles/" + articleId);
	}
}

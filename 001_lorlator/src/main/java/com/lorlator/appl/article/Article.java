package com.lorlator.appl.article;

import com.google.common.base.Function;

import java.net.URI;

/**
 * A news article: its data, and the permanent address it is found at.
 */
public class Article {

	/** The article's data. */
	public static final Function<Article, ArticleData> TO_ARTICLE_DATA = Article::getArticleData;

	private ArticleData articleData;

	public Article(ArticleData articleData) {
		this.articleData = articleData;
	}

	/** A new article, with empty data. */
	public Article() {
		this(new ArticleData());
	}

	public ArticleData getArticleData() {
		return articleData;
	}

	public void setArticleData(ArticleData articleData) {
		this.articleData = articleData;
	}

	public String getArticleId() {
		return articleData.getArticleId();
	}

	public void setArticleId(String articleId) {
		articleData.setArticleId(articleId);
	}

	/** The permanent address of the article with the id, under the site's base address. */
	public static URI permalink(URI baseUrl, String articleId) {
		return baseUrl.resolve("articles/" + articleId);
	}
}

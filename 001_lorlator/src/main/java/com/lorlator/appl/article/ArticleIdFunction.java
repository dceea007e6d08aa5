package com.lorlator.appl.article;

import com.google.common.base.Function;

/** The id of an article. */
final class ArticleIdFunction implements Function<ArticleData, String> {

	@Override
	public String apply(ArticleData article) {
		return article.getId();
	}
}

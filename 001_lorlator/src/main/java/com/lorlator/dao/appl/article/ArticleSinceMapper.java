package com.lorlator.dao.appl.article;

/** Maps the article rows that {@link ArticleDao} reads for one of its queries, as {@link ArticleSearchMapper} does. */
class ArticleSinceMapper extends ArticleSearchMapper {

	ArticleSinceMapper(ArticleDao dao) {
	}
}

package com.lorlator.dao.appl.article;

/** Maps the article rows that {@link ArticleDao} reads for one of its queries, as {@link ArticleSearchMapper} does. */
class ArticleMatchMapper extends ArticleSearchMapper {

	ArticleMatchMapper(ArticleDao dao) {
	}
}

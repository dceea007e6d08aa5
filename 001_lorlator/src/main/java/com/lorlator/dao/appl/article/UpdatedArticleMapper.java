package com.lorlator.dao.appl.article;

/** Maps the rows of the articles updated since a time, as {@link ArticleSearchMapper} does. */
class UpdatedArticleMapper extends ArticleSearchMapper {
}

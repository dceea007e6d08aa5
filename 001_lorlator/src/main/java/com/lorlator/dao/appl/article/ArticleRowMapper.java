/*
 * Maps an article row by letting an ArticleSearchMapper read all of its columns and wrapping the
 * resulting ArticleData in an Article.
 */
package com.lorlator.dao.appl.article;

import com.lorlator.appl.article.Article;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps an article row to an {@link Article}. */
class ArticleRowMapper implements RowMapper<Article> {

	private final ArticleSearchMapper dataMapper = new ArticleSearchMapper();

	ArticleRowMapper(ContextManager ctx) {
	}

	@Override
	public Article mapRow(ResultSet rs) throws SQLException {
		return new Article(dataMapper.mapRow(rs));
	}
}

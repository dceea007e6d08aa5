package com.lorlator.dao.appl.news;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.util.AttributeValueInfo;

import java.sql.Connection;
import java.util.List;

/**
 * The news categories ({@code news_category} table), each as its name and id.
 */
public class ArticleListDao {

	private final Connection connection;

	public ArticleListDao(Connection connection) {
		this.connection = connection;
	}

	/** Every category, by name. */
	public List<AttributeValueInfo> findAll() {
		return QueryRunner.queryForList("ArticleListDao.findAll", connection,
				"SELECT name, id FROM news_category ORDER BY name",
				rs -> new AttributeValueInfo(rs.getString(1), rs.getString(2)));
	}
}

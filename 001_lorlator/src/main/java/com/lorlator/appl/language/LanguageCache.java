package com.lorlator.appl.language;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.article.ArticleData;
import com.lorlator.clock.RowProcessor;
import com.lorlator.dao.question.LanguageBundle3;
import com.lorlator.util.TextUtils;

import java.sql.Connection;
import java.util.Map;

/**
 * Loads the language bundles of articles ({@code article_language} table) into the articles.
 */
public class LanguageCache {

	private final Connection connection;

	/** The arguments after the connection are none of them read; the callers pass null for each. */
	public LanguageCache(Connection connection, Object... unused) {
		this.connection = connection;
	}

	/** Sets each article's bundles, by article id. */
	public void load(Map<String, ArticleData> articles) {
		for (Map.Entry<String, ArticleData> entry : articles.entrySet()) {
			final ArticleData article = entry.getValue();
			QueryRunner.run("LanguageCache.load", connection,
					"SELECT locale, is_primary, title, teaser, text, picture_url, file_attachment_url"
							+ " FROM article_language WHERE article_id = ?",
					(RowProcessor) rs -> {
						LanguageBundle3 bundle = new LanguageBundle3(rs.getString(1), TextUtils.isYes(rs.getString(2)));
						bundle.setTitle(rs.getString(3));
						bundle.setTeaser(rs.getString(4));
						bundle.setText(rs.getString(5));
						bundle.setPictureUrl(rs.getString(6));
						bundle.setFileAttachmentUrl(rs.getString(7));
						article.setLanguageBundle(bundle.getLocale(), bundle);
					},
					new StringParam(entry.getKey()));
		}
	}
}

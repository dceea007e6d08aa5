/*
 * Copies the current row into a new ArticleData, reading every column by label, so the query must
 * select each of these columns or the read fails with an SQLException; the cursor is not moved
 * here.
 */
package com.lorlator.dao.appl.article;

import com.lorlator.appl.article.ArticleData;
import com.lorlator.appl.article.DisplayStatus;
import com.lorlator.appl.exam.SurveyOption;
import com.lorlator.clock.RowMapper;
import com.lorlator.util.TextUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps an article row to an {@link ArticleData}: the columns that {@link ArticleDao} writes, by name.
 */
class ArticleSearchMapper implements RowMapper<ArticleData> {

	@Override
	public ArticleData mapRow(ResultSet rs) throws SQLException {
		ArticleData data = new ArticleData();
		data.setArticleId(rs.getString("article_id"));
		// Enum.valueOf needs the exact constant name: an unknown status throws an
		// IllegalArgumentException and a NULL one a NullPointerException.
		data.setDisplayStatus(DisplayStatus.valueOf(rs.getString("display_status")));
		// getInt gives 0 for an SQL NULL, so a missing category reads as 0; the same holds for
		// display_order.
		data.setNewsCatId(rs.getInt("news_cat_id"));
		data.setArticleDisplay(rs.getString("article_display"));
		data.setFromUserId(rs.getString("from_user_id"));
		// Timestamp fields stay null when the column is NULL.
		data.setDateEntered(rs.getTimestamp("date_entered"));
		data.setExpireDate(rs.getTimestamp("expire_date"));
		data.setTitle(rs.getString("title"));
		data.setFileAttachmentUrl(rs.getString("file_attachment_url"));
		data.setText(rs.getString("text"));
		data.setTeaser(rs.getString("teaser"));
		data.setPictureUrl(rs.getString("picture_url"));
		data.setDisplayOrder(rs.getInt("display_order"));
		data.setTestId(rs.getString("test_id"));
		data.setSurveyOption(SurveyOption.fromCode(rs.getString("survey_option")));
		data.setAutoDelete(rs.getString("auto_delete"));
		data.setDeleteDate(rs.getTimestamp("delete_date"));
		// These flag columns are stored as text and turned into booleans by TextUtils.isYes.
		data.setShowInCompCenter(TextUtils.isYes(rs.getString("show_in_comp_center")));
		data.setReplaceNewLinesWithHTML(TextUtils.isYes(rs.getString("replace_new_lines")));
		data.setPoll(TextUtils.isYes(rs.getString("poll")));
		data.setToDescOrg(TextUtils.isYes(rs.getString("to_desc_org")));
		data.setArticleType(rs.getString("article_type"));
		data.setLastUpdated(rs.getTimestamp("last_updated"));
		data.setLastUpdatedByUid(rs.getString("last_updated_by"));
		return data;
	}
}

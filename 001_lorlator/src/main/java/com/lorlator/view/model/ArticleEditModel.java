/*
 * Writes the article edit form's fields into the page buffer when formatBody runs: a title field,
 * selects of the permitted categories and of the languages with the article's current ones
 * selected, teaser and text areas, and hidden fields for the test state. All values come from the
 * article's data and the lists given at construction.
 */
package com.lorlator.view.model;

import com.lorlator.appl.article.Article;
import com.lorlator.appl.article.ArticleData;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.FormElements;
import com.lorlator.util.PageRenderer;
import com.lorlator.view.PageContext;
import com.lorlator.view.layout.BodyFormatter;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/**
 * The fields of the article edit form: title, category (of those permitted), language, teaser and text, and what is
 * shown of the article's test.
 */
public class ArticleEditModel implements BodyFormatter {

	private final Article article;
	private final boolean copy;
	private final boolean showLoadTest;
	private final boolean testMissing;
	private final boolean testReadOnly;
	private final List<AttributeValueInfo> categories;
	private final Collection<SystemLanguage> languages;
	private PageRenderer renderer;

	public ArticleEditModel(Article article, boolean copy, boolean showLoadTest, boolean testMissing,
			boolean testReadOnly, List<AttributeValueInfo> categories, Collection<SystemLanguage> languages) {
		this.article = article;
		this.copy = copy;
		this.showLoadTest = showLoadTest;
		this.testMissing = testMissing;
		this.testReadOnly = testReadOnly;
		this.categories = categories;
		this.languages = languages;
	}

	public void setRenderer(PageRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void formatBody(PageContext pageContext) {
		ArticleData data = article.getArticleData();
		StringBuilder out = pageContext.getPageBuffer();
		out.append(FormElements.createTextField("title", data.getTitle(), 200, 60, "").toElement());
		Select category = new Select("newsCatId");
		// Matching is by text: a category id of 7 becomes "7" and selects the option whose id is
		// "7"; titles are HTML-escaped before they are shown.
		for (AttributeValueInfo entry : categories)
			category.addElement(new Option(entry.id).addElement(StringEscapeUtils.escapeHtml4(entry.title))
					.setSelected(entry.id.equals(String.valueOf(data.getNewsCatId()))));
		out.append(category);
		Select language = new Select("language");
		// Options show the escaped code itself; a null primary locale leaves none selected.
		for (SystemLanguage entry : languages)
			language.addElement(new Option(entry.getCode()).addElement(StringEscapeUtils.escapeHtml4(entry.getCode()))
					.setSelected(entry.getCode().equals(data.getPrimaryBundleLocale())));
		out.append(language);
		out.append(FormElements.createTextArea("teaser", data.getTeaser(), 3, 60, "").getTextArea());
		out.append(FormElements.createTextArea("text", data.getText(), 10, 60, "").getTextArea());
		// Sent as "Y" only when the article has no test; otherwise the field is left out.
		if (testMissing)
			out.append(FormElements.hiddenField("testMissing", "Y"));
		// The test id is posted only when the test may be changed and the load option is shown.
		if (!testReadOnly && showLoadTest)
			out.append(FormElements.hiddenField("testId", data.getTestId()));
	}
}

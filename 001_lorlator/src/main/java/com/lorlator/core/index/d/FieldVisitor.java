package com.lorlator.core.index.d;

import com.lorlator.appl.article.Article;
import com.lorlator.dao.question.LanguageBundle3;

/**
 * Adds the value of one language bundle of an article to the document being written.
 */
interface FieldVisitor {

	void visit(Article article, LanguageBundle3 languageBundle);
}

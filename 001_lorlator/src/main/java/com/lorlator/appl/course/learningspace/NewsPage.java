package com.lorlator.appl.course.learningspace;

import java.util.Collections;
import java.util.List;

import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.article.ArticleData;
import com.lorlator.dao.appl.article.ArticleDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

/**
 * The page of the news of the learner's courses.
 */
public class NewsPage extends LearningSpacePage {

    private List<ArticleData> news = Collections.emptyList();

    public NewsPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** The action that lists the signed-in learner's news and shows the page. */
    public PageAction<NewsPage> getViewAction() {
        return page -> {
            page.news = new ArticleDao(page.getContext().getConnection()).listNewsWithFilter("",
                    page.getContext().assignmentId().orNull());
            page.show();
        };
    }

    /** Writes the news: each article's title, teaser and the date it was entered. */
    @Override
    public void display(final PageContext page) {
        final Table table = new Table();
        for (final ArticleData article : news) {
            table.addElement(new TR().addElement(cell(article.getTitle())).addElement(cell(article.getTeaser()))
                    .addElement(cell(article.getDateEntered())));
        }
        page.getPageBuffer().append(table);
    }
}

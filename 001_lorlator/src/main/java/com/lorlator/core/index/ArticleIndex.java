/*
 * Index profile of news articles: it registers itself as the ARTICLE type, hands records to a
 * RecordDocumentMapper, and loads every article through ArticleDao.
 */
package com.lorlator.core.index;

import com.google.common.collect.Lists;
import com.lorlator.appl.article.Article;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.dao.appl.Dao;
import com.lorlator.dao.appl.article.ArticleDao;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * The index profile of the news articles.
 */
final class ArticleIndex extends ProfileListMapper<Article> {

    ArticleIndex(Info info, String token, String name, IndexSettings settings, ContextManager contextManager) {
        super(info, token, name, settings, IndexType.ARTICLE, contextManager);
    }

    @Override
    public Cursor<Article> createCursor() {
        return new RecordDocumentMapper(this);
    }

    @Override
    public Dao<Article> createDao(final Connection connection) {
        // A timestamp of zero asks for everything updated since the epoch, and Lists.transform
        // gives a lazy view that wraps each listed item in a new Article on every access, so the
        // captured connection must still be open while the list is read.
        return () -> Lists.transform(ArticleDao.listUpdatedSince(connection, new Timestamp(0L)), Article::new);
    }
}

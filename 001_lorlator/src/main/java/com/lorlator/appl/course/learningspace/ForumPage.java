/*
 * Writes, as HTML into the page buffer, the forums that the learner's permissions allow, each with
 * the titles of its entries. getForums builds a forum manager from the request's permitted-object
 * pool, connection and data path, then loads the tree for the allowed forum ids. display walks
 * that tree, writing each forum's category name as a heading and each entry's message title as a
 * paragraph.
 */
package com.lorlator.appl.course.learningspace;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.forum.ForumManager;
import com.lorlator.appl.forum.ProfileLoadVisitor;
import com.lorlator.appl.forumaccess.ForumAccess;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.storage.Settings;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

/**
 * The page of the forums of the learner's courses: the forums that the learner is allowed, each with its entries.
 */
public class ForumPage extends LearningSpacePage {

    public ForumPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** The tree of the forums that the learner is allowed, loaded through the forum service. */
    public List<com.lorlator.appl.forum.ProfileListMapper> getForums() {
        final TransactionContext context = getContext();
        final ContextManager contextManager = context.getContextManager();
        final PermittedObjectPool pool = context.getPermittedObjectPool();
        // A new manager is built on each call, so every call of getForums loads the tree again;
        // display calls it once per page.
        final ForumManager forums = new ForumManager(pool, context.getConnection(), false, contextManager.getInfo(),
                new Settings(new File(contextManager.getInfo().getDataPath())));
        // The manager, the access check and the tree load all share the request's connection, and
        // the tree holds only the ids the manager reports as allowed.
        return forums.loadTree(context.getConnection(), new ForumAccess(pool, context.getConnection()), forums.getAllowedForumIds());
    }

    @Override
    public void display(final PageContext page) {
        for (final com.lorlator.appl.forum.ProfileListMapper forum : getForums()) {
            // Names and titles are HTML-escaped, so a category named "Q&A" is written as "Q&amp;A"
            // and markup in a name shows as text.
            page.getPageBuffer().append("<h3>").append(StringEscapeUtils.escapeHtml4(forum.getCategory().getName())).append("</h3>");
            for (final ProfileLoadVisitor entry : forum.getEntries()) {
                page.getPageBuffer().append("<p>").append(StringEscapeUtils.escapeHtml4(entry.getMessage().getTitle())).append("</p>");
            }
        }
    }
}

package com.lorlator.tx.catalog.importer;

import com.lorlator.appl.course.importer.CourseImport;
import com.lorlator.appl.course.importer.Importable;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ImportSettings;

import java.util.Collections;

/**
 * Hands uploaded content to the import of the course version that the request names (parameters {@code courseId}
 * and {@code version}, 1 by default).
 */
public final class ImportDispatcher {

    private ImportDispatcher() {
    }

    public static void dispatch(TransactionContext tx, Importable importable) {
        ContextManager contextManager = tx.getContextManager();
        CourseImport courseImport = new CourseImport(contextManager, tx.getConnection(), ImportSettings.of(contextManager),
                tx.getUserSession().getUserId(), tx.getStringParameter("courseId"), importable.defaultTitleAndId(), false, null,
                Collections.emptyList(), Collections.emptySet(), null, null, contextManager.getTimeZone(), null, null, null, null);
        courseImport.version = tx.getIntParameter("version", 1);
        importable.importInto(courseImport, null, null);
    }
}

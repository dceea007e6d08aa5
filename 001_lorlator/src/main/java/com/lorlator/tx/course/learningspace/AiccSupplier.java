/*
 * Wraps a course's AICC session lookup as a Guava Supplier. The course, context manager and
 * connection are captured once at construction, and each get() call asks the course for a session
 * using them.
 */
package com.lorlator.tx.course.learningspace;

import com.google.common.base.Supplier;
import com.lorlator.aicc.runtime.data.session.AiccSession;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

final class AiccSupplier
implements Supplier<AiccSession>
{
    final CourseEntry course;
    final ContextManager contextManager;
    final Connection connection;
    
    AiccSupplier(final CourseEntry course, final ContextManager contextManager, final Connection connection) {
        this.course = course;
        this.contextManager = contextManager;
        this.connection = connection;
    }
    
    /**
     * This class keeps no copy of the result, so every call goes back to the course with the
     * captured connection, which must still be usable when get() is called.
     */
    @Override
    public AiccSession get() {
        return this.course.getAiccSession(this.contextManager, this.connection);
    }
}

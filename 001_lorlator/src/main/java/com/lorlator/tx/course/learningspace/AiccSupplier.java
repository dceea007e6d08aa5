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
    final ContextManager session;
    final Connection connection;
    
    AiccSupplier(final CourseEntry course, final ContextManager session, final Connection connection) {
        this.course = course;
        this.session = session;
        this.connection = connection;
    }
    
    @Override
    public AiccSession get() {
        return this.course.getAiccSession(this.session, this.connection);
    }
}

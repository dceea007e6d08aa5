package com.lorlator.tx.test.manage;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.exam.Exam;
import com.lorlator.clock.ColumnType;
import com.lorlator.core.CurrentUser;

import java.sql.Connection;

/** Who may take tests. */
public final class EditTest {

    private EditTest() {
    }

    /** Whether the user may take the exam: it is active and stored as available ({@code exam} table). */
    public static boolean canTake(Connection connection, Exam exam, CurrentUser user) {
        Boolean available = QueryRunner.selectValue("EditTest.canTake", connection,
                "SELECT available FROM exam WHERE id = ?", ColumnType.BOOLEAN, new StringParam(exam.getTitle()));
        return exam.isActive() && (available == null || available);
    }
}

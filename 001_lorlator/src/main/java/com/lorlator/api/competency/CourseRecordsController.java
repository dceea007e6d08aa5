/*
 * Serves a course's training records as XML. CompetencyDao builds the list on the request's
 * connection with dates in the user's time zone, and the list's element, turned to a string, is
 * returned as the response body.
 */
package com.lorlator.api.competency;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.dao.competency.CompetencyDao;
import com.lorlator.transaction.TransactionContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** The training records of a course with their details, dated in the user's time zone. */
@RestController
@RequestMapping(value = "/api/v1/courses")
@EkpTxMeta(txCode = "courseRecords", feature = Permission.COMPETENCY_MANAGER)
public class CourseRecordsController {

    private final TransactionContext transactionContext;

    @Autowired
    public CourseRecordsController(final TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    @GetMapping(value = "/{courseId}/records", produces = {"application/xml"})
    public String getRecords(@PathVariable(value = "courseId") final String courseId) {
        // The element's string form is the whole body; produces pins the content type to
        // application/xml.
        return CompetencyDao.buildApiCourseList(transactionContext.getConnection(), courseId, transactionContext.timeZone())
                .toElement().toString();
    }
}

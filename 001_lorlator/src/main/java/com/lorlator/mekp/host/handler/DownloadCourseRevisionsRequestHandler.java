package com.lorlator.mekp.host.handler;

import com.google.common.collect.BiMap;
import com.google.common.collect.Lists;
import com.lorlator.appl.course.Course;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.course.CourseRevisionDao;
import com.lorlator.mekp.common.configuration.MekpContext;
import com.lorlator.mekp.common.messages.CourseRevisionMessage;
import com.lorlator.mekp.common.messages.DownloadCourseRevisionsMessage;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.common.messages.SyncType;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A <code>DownloadCourseRevisionsRequestHandler</code> object handles download
 * course revisions request.
 * 
 */
public class DownloadCourseRevisionsRequestHandler extends AbstractAuthenticatedRequestHandler {

    /**
     * Creates new <code>DownloadCourseRevisionsRequestHandler</code> object
     */
    public DownloadCourseRevisionsRequestHandler(Connection connection, MekpContext mekpContext,
            ResourceBundle messageBundle, boolean traceEnabled) {
        super(connection, mekpContext, messageBundle, traceEnabled);
    }

    @Override
    protected ResponseMessage buildResponse(MekpRequest request, ContextManager contextManager) {

        /*
         * Trace mekp request
         */
        DownloadCourseRevisionsMessage downloadLessonMessage = new DownloadCourseRevisionsMessage(request.getPayload());

        if (traceEnabled) {
            downloadLessonMessage.trace();
        }

        /*
         * Initialize mekp response
         */
        ResponseMessage responseMessage = createResponseMessage();

        try {

            // Initialize course revision DAO
            CourseRevisionDao revisionDao = new CourseRevisionDao(connection);

            // Look up the revision id mapping and invert it
            Map inverse = ((BiMap) WorkflowDao.getRevisionIdMap(connection, 
                downloadLessonMessage.getRevisionIds()))
                .inverse();

            // Retrieve course revisions using the mapped revision ids
            List<Course> revisions = revisionDao.getCourseRevisions(Lists.newArrayList(inverse.keySet()));

            // Initialize revision patch handler
            MekpRevisionPatcher patcher = new MekpRevisionPatcher();

            // Copy course revisions to mekp response
            for (Course course : revisions) {

                // Set workflow state
                course.setWorkflowState((String) inverse.get(course.getId()));

                // Patch the course revision
                patcher.patch(course);

                // Add to mekp response
                responseMessage.addMessage(new CourseRevisionMessage(course));
            }

            // Set successful code
            responseMessage.setResponseCode(MekpResponseCode.SUCCESSFUL);

        } catch (Exception e) {

            // Set failed code
            responseMessage.setResponseCode(MekpResponseCode.FAILURE);

            // Log exception
            AppLogger.getInstance().log(LogLevel.ERROR, logPrefix + e.toString(), e);
        } finally {

            // Set response type
            responseMessage.setResponseType(SyncType.COURSE_REV_DOWNLOAD.getCode());
        }

        // Return mekp response
        return responseMessage;
    }

// -----------------------------------------------------------
    private static final String logPrefix;

    // Decodes the log prefix with a rotating XOR key
    static 
    {
        char string[] = "".toCharArray();
        int token = string.length;
        int base = 0;
        do
        {
            string[base] ^= (0xd1 ^ (base % 7 == 0 ? 0x41 :
                 base % 7 == 1 ? 0x82 :
                      base % 7 == 2 ? 0xff :
                           base % 7 == 3 ? 0x93 :
                                base % 7 == 4 ? 0x24 :
                                     base % 7 == 5 ? 0x4b : 0xef));
            base += 0x1;
        }
        while (base < token);
        logPrefix = (new String(string)).intern();
    }
}

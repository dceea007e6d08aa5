/*
 * Posts a training-history XML document to the service request controller, using Spring's mock
 * request and response and empty settings. The test passes only if handling ends in an
 * ExceptionInInitializerError thrown from TrainingHistorySync's static initializer. That outcome
 * shows the document was parsed far enough to be routed to that handler.
 */
package com.lorlator.api.requests;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.training.sync.TrainingHistorySync;

public class ServiceRequestControllerTest {

	/**
	 * A posted training-history document is read and handed to the training-history handler (whose own strings are
	 * hidden, so it cannot initialise).
	 */
	@Test
	public void trainingHistoryDocumentReachesItsHandler() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/api/v1/requests");
		// The body is UTF-8 bytes of one training record, holding a user, a learning module and a
		// completed status.
		request.setContent(("<trainingHistory><trainingRecord><userId>u1</userId><learningModule><id>M1</id>"
			+ "<learningType>LEARNING_ITEM</learningType></learningModule><overallStatus>COMPLETED</overallStatus>"
			+ "</trainingRecord></trainingHistory>").getBytes(StandardCharsets.UTF_8));
		try {
			new ServiceRequestController(new ContextManager(new Settings(new Properties()), null)).handle(request, new MockHttpServletResponse());
			// Reaching this line means handling finished without the handler's class failing,
			// which this test treats as a failure.
			fail();
		} catch (ExceptionInInitializerError e) {
			// <clinit> is the JVM's name for a class's static initializer. Matching it together
			// with the class name ties the error to TrainingHistorySync itself.
			assertTrue(Arrays.stream(e.getCause().getStackTrace()).anyMatch(
				frame -> frame.getClassName().equals(TrainingHistorySync.class.getName()) && frame.getMethodName().equals("<clinit>")));
		}
	}
}

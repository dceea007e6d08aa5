package com.lorlator.util;

import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.clock.TaskRunner;
import com.lorlator.core.ContextManager;
import com.lorlator.core.KeyGenerator;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.appl.course.CourseServices;
import com.lorlator.dao.appl.course.SaveOptions;
import com.lorlator.net.Response2;
import com.lorlator.training.sync.TrainingHistorySync;
import com.netdimensions._2010._03.traininghistory.TrainingHistory;

/**
 * Hands each inbound service request (an unmarshalled request document) to the handler of its document type: training
 * histories to {@link TrainingHistorySync}, made on the first request (settings {@code traininghistory.createModules},
 * whether unknown modules get a course, and {@code traininghistory.source}, the name the loaded records come from);
 * WebEx session sync requests to {@link com.lorlator.custom.sessionsync.SessionRequestHandler}, made on the first one.
 */
public final class RequestDispatcher {

	private final ContextManager contextManager;

	private RequestHandler trainingHistoryHandler;

	private RequestHandler sessionSyncHandler;

	public RequestDispatcher(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	public synchronized Response2 dispatch(Object request) {
		if (request instanceof com.netdimensions._2016._04.webexvirtualclassroom.Requests) {
			if (sessionSyncHandler == null) {
				sessionSyncHandler = new com.lorlator.custom.sessionsync.SessionRequestHandler(contextManager,
						new com.lorlator.clock.MessageRunner(), new PrerequisiteChecker(null, null), contextManager.getUserId());
			}
			return sessionSyncHandler.processRequest(request);
		}
		if (!(request instanceof TrainingHistory)) {
			throw new IllegalArgumentException("no handler of " + request.getClass().getName());
		}
		if (trainingHistoryHandler == null) {
			ProcessContext context = new ProcessContext(null, new KeyGenerator());
			trainingHistoryHandler = new TrainingHistorySync(new TaskRunner(contextManager.getConnectionProvider()),
					new CourseServices(contextManager.getCourseCache(), context, new SaveOptions()),
					new PrerequisiteChecker(null, null), () -> "training history",
					contextManager.getSettings().getBoolean("traininghistory.createModules", false),
					contextManager.getSettings().getString("traininghistory.source", ""), context,
					contextManager.getConfig());
		}
		return trainingHistoryHandler.processRequest(request);
	}
}

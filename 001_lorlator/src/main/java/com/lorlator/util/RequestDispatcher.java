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
 * WebEx session sync requests to {@link com.lorlator.custom.sessionsync.SessionRequestHandler}, made on the first one;
 * program session requests to {@link com.lorlator.custom.requests.SessionRequestProcessor}, made on the first one (setting
 * {@code programsessions.source}, the transcript source its changes are made under).
 */
public final class RequestDispatcher {

	private final ContextManager contextManager;

	private RequestHandler trainingHistoryHandler;

	private RequestHandler sessionSyncHandler;

	private RequestHandler programSessionHandler;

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
		if (request instanceof com.netdimensions._2016._04.program.Requests) {
			if (programSessionHandler == null) {
				programSessionHandler = new com.lorlator.custom.requests.SessionRequestProcessor(contextManager,
						new com.lorlator.clock.MessageRunner(), null, () -> "program sessions", new PrerequisiteChecker(null, null),
						new com.lorlator.appl.catalog.policy.CatalogService(), com.lorlator.log.LoggerFactory.getLogger(contextManager, "programsessions"),
						contextManager.getSettings().getString("programsessions.source", ""), contextManager.getUserId(),
						new com.lorlator.core.audit.trail.AuditLogger());
			}
			return programSessionHandler.processRequest(request);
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

/*
 * Creates catalog items and learning objects for one user session over a shared JDBC connection.
 * generateItem and generateAll work through CatalogManager. generateForCourse and generateForGroup
 * look up learning object ids through a DAO and pass each one to generateLearningObject, which
 * runs SetLearningObject. Each bulk method returns how many ids it found, and all of the class's
 * state comes in through the constructor.
 */
package com.lorlator.tx.system.datagenerate;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.catalog.CatalogQueries;
import com.lorlator.appl.catalog.CatalogManager;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.persistence.DeleteException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.SetLearningObject;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LearningObjectGenerator {

	private TransactionContext transactionContext;
	private Connection connection;
	private ContextManager contextManager;
	private UserSession userSession;
	private Assignment user;
    private CatalogManager catalogHandler;

	public LearningObjectGenerator(TransactionContext transactionContext, Connection connection, ContextManager contextManager, UserSession userSession, Assignment user, CatalogManager catalogHandler) {
		this.transactionContext = transactionContext;
		this.connection = connection;
		this.contextManager = contextManager;
		this.userSession = userSession;
		this.user = user;
		this.catalogHandler = catalogHandler;
	}

	/**
	 * Creates one item for the class unit, using the session's own user id rather than the stored
	 * assignment.
	 */
	public void generateItem(String classUnitId) throws ApplicationException {
		catalogHandler.createItem(contextManager, userSession, classUnitId, userSession.getUserId());
	}

	public int generateAll(String aliasCode) throws DeleteException, ApplicationException {
		// Each id found for the alias code gets an item created for the stored assignment. An
		// exception stops the loop and leaves the items already created in place; the returned
		// count is the number of ids found.
		Collection createdLearningObjectsURIs = CatalogQueries.findLearningObjectIds(connection, aliasCode);
		for (Iterator iterator = createdLearningObjectsURIs.iterator(); iterator.hasNext();) {
			catalogHandler.createItemForUser(contextManager, userSession, user, (String) iterator.next());
		}

		return createdLearningObjectsURIs.size();
	}

	public int generateForCourse(String classUnitId) {
		Collection classUnitLearningObjectsIds = CourseDao.getLearningObjectIds(connection, classUnitId);
		for (Iterator iterator = classUnitLearningObjectsIds.iterator(); iterator.hasNext();) {
			String classUnitLearningObjectId = (String) iterator.next();
			generateLearningObject(classUnitLearningObjectId);
		}
		return classUnitLearningObjectsIds.size();
	}

	private void generateLearningObject(String classUnitLearningObjectId) {
		// Loads the offering by id on the shared connection, takes its class manager for the
		// offering's class id, and runs SetLearningObject with an empty first argument and a null
		// fourth argument.
		CourseOffering classUnitLearningObject = userSession.getOfferingManager().find(connection, classUnitLearningObjectId);
		com.lorlator.dao.question.CourseOffering classManager = classUnitLearningObject.getClassManager(classUnitLearningObject.getClassId());
		new SetLearningObject().execute("", transactionContext, classUnitLearningObject, null, classManager);
	}

	public int generateForGroup(String sourcedid) {
		List result = WorkflowDao.getLearningObjectIds(connection, sourcedid);

		// Reverses the DAO's list in place, so the ids are processed from last to first in the
		// order the DAO returned them.
		Collections.reverse(result);
		
		for (Iterator iterator = result.iterator(); iterator.hasNext();) {
			String classUnitLearningObjectId = (String) iterator.next();
			generateLearningObject(classUnitLearningObjectId);
		}

		return result.size();

	}
}

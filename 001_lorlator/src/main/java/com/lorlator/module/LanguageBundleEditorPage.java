package com.lorlator.module;

import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.Caches;
import com.lorlator.core.ContextManager;
import com.lorlator.template.TemplateParameter;
import com.lorlator.template.TemplateRenderer;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ContextUtils;
import com.lorlator.view.PageContext;
import com.lorlator.view.editor.BundleEditorView;

import java.sql.Connection;

/**
 * An editor of the language bundles (type T) of items, run in a transaction: it finds the bundle of the request (or
 * makes a new one), applies the request's action to it where the user may edit it, and shows it in the editor's view.
 * The request names the item by the parameter {@code key} and the bundle's language by {@code locale}.
 */
public abstract class LanguageBundleEditorPage<T, Q> {

	protected final TransactionContext transaction;

	protected final Connection connection;

	protected final Caches cacheManager;

	protected final PermissionChecker permissions;

	/** The template value of the bundle's item key. */
	protected final TemplateParameter baseParameter;

	protected LanguageBundleEditorPage(TransactionContext transaction) {
		this.transaction = transaction;
		this.connection = transaction.getConnection();
		this.cacheManager = transaction.getContextManager().getCaches();
		this.permissions = transaction.getUserSession().getPermissions();
		this.baseParameter = new TemplateParameter("key", TemplateRenderer.text(getItemKey()));
	}

	/** Runs the editor and hands its view to the transaction. */
	public void execute() throws ApplicationException {
		T item = getCurrentItem();
		if (item == null) {
			item = createItem();
		}
		if (canEdit(item)) {
			enterEditMode();
			if (applyActions(item)) {
				setTitle(getTitleValue());
				cacheItem(item);
			}
			exitEditMode();
		}
		transaction.setView(createView(item));
	}

	public abstract Q getLanguageQuery();

	public abstract Permission getModuleType();

	public abstract T createItem() throws ApplicationException;

	public abstract T getCurrentItem();

	public abstract TemplateParameter[] getLocalizedBundles(T item);

	public abstract BundleEditorView<T, Q, ?> createView(T item);

	public abstract boolean applyActions(T item) throws ApplicationException;

	public abstract void setTitle(String title);

	public abstract void enterEditMode() throws ApplicationException;

	public abstract void exitEditMode() throws ApplicationException;

	/** The title the request gives the bundle. */
	public abstract String getTitleValue();

	public abstract int getMaxLength();

	public abstract ContextUtils getRequestOptions();

	public abstract void cacheItem(T item);

	public abstract boolean canEdit(T item);

	/** The objects the user may reach. */
	public PermittedObjectPool getAccessScope() {
		return transaction.getPermittedObjectPool();
	}

	public String getItemKey() {
		return transaction.getStringParameter("key");
	}

	public String getModifiedBy() {
		return transaction.getUserSession().getUserId();
	}

	/** The language of the bundle: that of the request, else the user's. */
	public String getLocaleName() {
		return transaction.getStringParameter("locale", transaction.getLocale().toString());
	}

	protected BundleCache getBundleCache() {
		return new BundleCache(transaction.getContextManager().getCourseManager(), connection);
	}

	/** The page the editor is shown on. */
	public PageContext getView() {
		return transaction;
	}

	/** Checks the title the request gives: required, and at most {@link #getMaxLength()} characters. */
	public void validateCommon() throws ApplicationException {
		String title = getTitleValue();
		if (title == null || title.trim().isEmpty()) {
			throw new ApplicationException(getView().getBundle().getString("error.title.required"));
		}
		if (title.length() > getMaxLength()) {
			throw new ApplicationException(getView().getBundle().getString("error.title.length"));
		}
	}

	public ContextManager getSystemContext() {
		return transaction.getContextManager();
	}

	public Connection getConnection() {
		return connection;
	}

	/** The bundle that the editor's messages are written with. */
	public java.util.ResourceBundle getMessageContext() {
		return transaction.getBundle();
	}
}

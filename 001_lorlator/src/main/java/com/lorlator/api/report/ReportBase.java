package com.lorlator.api.report;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.ApiRequest;
import com.lorlator.api.ApiSupportLevel;
import com.lorlator.api.RequestHandler;
import com.lorlator.api.descriptor.ApiAction;
import com.lorlator.api.descriptor.ReportCategory;
import com.lorlator.clock.Clock;
import com.lorlator.core.ContextManager;
import com.lorlator.core.RequestContext;
import com.lorlator.runtime.state.AppState;
import com.lorlator.xml.XmlElement;

import java.sql.SQLException;

import javax.mail.internet.ContentType;

/**
 * Base of the API reports: describes a report and hands its requests to the report's handler.
 */
public abstract class ReportBase {

  protected final AppState appState;
  protected final Clock clock;
  protected final ContextManager context;

  protected ReportBase(AppState appState, Clock clock, ContextManager context) {
    this.appState = appState;
    this.clock = clock;
    this.context = context;
  }

  protected abstract RequestHandler createHandler();

  protected abstract String getReportId();

  protected abstract ReportCategory getCategory();

  protected abstract ImmutableList<ApiAction> getActions();

  protected abstract ImmutableList<ContentType> getContentTypes();

  protected abstract ApiSupportLevel getSupportLevel();

  protected abstract boolean isAnonymousAllowed();

  protected abstract boolean requiresUser();

  protected AppState getAppState() {
    return appState;
  }

  /** The services that the report's work reads. */
  protected ContextManager getEnvironment() {
    return context;
  }

  /** The context of the work that a request starts. */
  protected RequestContext createContext(ApiRequest request) {
    return new RequestContext(request.connection, context, null, true);
  }

  /** Answers a request about the entity of the given id; a report that requires a user refuses anonymous requests. */
  public XmlElement handle(ApiRequest request, String id) throws SQLException {
    if ((requiresUser() || !isAnonymousAllowed()) && !request.userId.isPresent()) {
      throw new SecurityException("a user is required");
    }
    return createHandler().handle(request, id);
  }
}

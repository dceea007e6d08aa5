/*
 * A checked exception that carries the list of validation errors, which localizeErrors turns into
 * locale-specific resource references.
 */
package com.lorlator.appl.course.approval;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.resource.ResourceRef;
import com.lorlator.net.NameValuePair;
import com.lorlator.util.ErrorMessage;

import java.util.Locale;

public final class ValidationException extends Exception
{
  private static final long serialVersionUID = 6249621223568472517L;
  public final ImmutableList<ErrorMessage> errors;

  public ValidationException(ImmutableList<ErrorMessage> errors)
  {
    this.errors = errors;
  }

  /**
   * Each error becomes a ResourceRef with no name-value parameters, and an empty error list gives
   * an empty result. With cascade off, only the first error is returned, so three errors yield one
   * reference.
   */
  public final ImmutableList<ResourceRef> localizeErrors(Locale locale)
  {
    ImmutableList.Builder builder = ImmutableList.builder();
    boolean cascadeOff = ApprovalQueueStep.isCascadeOff();

    for (ErrorMessage error : this.errors) {
      builder.add(ResourceRef.of(error.localize(locale), new NameValuePair[0]));
      if (cascadeOff) {
        break;
      }
    }

    return builder.build();
  }
}

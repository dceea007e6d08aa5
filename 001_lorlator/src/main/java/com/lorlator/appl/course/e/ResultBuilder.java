/*
 * Turns a finished import context into a localizable result message.
 */
package com.lorlator.appl.course.e;

import com.lorlator.util.Localizable;

public interface ResultBuilder {

    Localizable buildResult(ImportContext context);

}

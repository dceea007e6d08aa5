/*
 * Checks that ViewSetter puts its own view instance into a transaction context built from a mock
 * request and response.
 */
package com.lorlator.appl.viewbinding;

import static org.junit.Assert.assertSame;

import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.txserver.TransactionContextImpl;
import com.lorlator.view.ContextView;

public class ViewSetterTest {

	@Test
	public void bindsItsViewToTheTransaction() {
		// An empty anonymous subclass is enough, since only identity is compared.
		ContextView view = new ContextView() {
		};
		TransactionContext context = new TransactionContextImpl(new ContextManager(new Settings(new Properties()), null),
				new MockHttpServletRequest("GET", "/Home"), new MockHttpServletResponse(), null, null);
		new ViewSetter(view).applyView(context);
		// assertSame requires the very same instance, not an equal copy.
		assertSame(view, context.getView());
	}
}

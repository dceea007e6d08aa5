package com.lorlator.api.requests;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.core.ContextManager;
import com.lorlator.net.Response2;
import com.lorlator.util.RequestDispatcher;
import com.lorlator.xml.binding.XliffReader;

/**
 * The inbound service requests: the posted XML document is read into its request type and handed to the
 * {@link RequestDispatcher}, whose handler's answer is the response.
 */
@RestController
@RequestMapping(value = "/api/v1/requests")
@EkpTxMeta(txCode = "service-requests", feature = Permission.SYSTEM, accessLevel = AccessLevel.UNRESTRICTED)
public class ServiceRequestController {

	/** The packages of the request documents that are read. */
	static final String CONTEXT_PATH = "com.netdimensions._2010._03.traininghistory";

	private final RequestDispatcher dispatcher;

	@Autowired
	public ServiceRequestController(final ContextManager contextManager) {
		this.dispatcher = new RequestDispatcher(contextManager);
	}

	@PostMapping
	public void handle(final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, JAXBException, XMLStreamException {
		final Response2 answer = dispatcher.dispatch(new XliffReader(CONTEXT_PATH, null, null).read(request.getInputStream()));
		response.setContentType(answer.getContentType().toString());
		answer.writeTo(response.getOutputStream());
	}
}

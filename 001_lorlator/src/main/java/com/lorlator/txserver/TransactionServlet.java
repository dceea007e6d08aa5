package com.lorlator.txserver;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lorlator.servlet.EkpServlet;

/**
 * The dispatcher: serves each request through the TransactionContainer of the transaction whose
 * code is the request's path. A container is made at its code's first request; where it cannot be
 * made, that is reported once and the request is answered with 500.
 */
final class TransactionServlet extends EkpServlet {

    private static final long serialVersionUID = 1L;

    private final transient Map<String, Class<?>> classesByCode;
    private final transient Map<String, TransactionContainer> containers = new ConcurrentHashMap<String, TransactionContainer>();
    private final transient Timer memoryMonitorTimer;

    TransactionServlet(Map<String, Class<?>> classesByCode, Timer memoryMonitorTimer) {
        this.classesByCode = classesByCode;
        this.memoryMonitorTimer = memoryMonitorTimer;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo() == null ? "" : request.getPathInfo();
        String code = path.startsWith("/") ? path.substring(1) : path;
        Class<?> transactionClass = classesByCode.get(code);
        if (transactionClass == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        TransactionContainer container;
        try {
            container = containers.computeIfAbsent(code, c -> TransactionRegistry.createContainer(c, transactionClass));
        } catch (RuntimeException | LinkageError e) {
            TxServer.report("transaction container", e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }
        container.service(request, response, contextManager(), memoryMonitorTimer);
    }
}

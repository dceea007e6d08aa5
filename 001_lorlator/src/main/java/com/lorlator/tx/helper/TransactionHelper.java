/*
 * Turns an approve-or-deny request into one conditional UPDATE and a small JSON reply. The handler
 * reads both parameters, runs the update on the request's connection, and then builds the whole
 * body up front, so the returned response only writes bytes that are already encoded.
 */
package com.lorlator.tx.helper;

import com.google.gson.Gson;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.AppArea;
import com.lorlator.net.MimeTypes;
import com.lorlator.net.Response2;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.mail.internet.ContentType;

/**
 * Decides a pending enrollment request (parameter {@code requestId}) of a program module: approved where
 * the parameter {@code approve} is Y, else denied. Answers with the request's id and new status as JSON.
 */
public class TransactionHelper {

    public Response2 handle(final TransactionContext context, final AppArea area) throws IOException {
        final String requestId = context.getStringParameter("requestId");
        final String status = context.getYnParameter("approve") ? "APPROVED" : "DENIED";
        // The status check in the WHERE clause lets a request be decided only once: a request that
        // is already decided, or an unknown id, updates zero rows.
        final int updated = QueryRunner.executeUpdate("enrollmentRequest.decide", context.getConnection(),
                "UPDATE enrollment_request SET status = ? WHERE id = ? AND status = 'PENDING'", new StringParam(status), new StringParam(requestId));
        final Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("requestId", requestId);
        // When zero rows were updated the status is null, so the caller can tell a request this
        // call decided from one it left alone.
        answer.put("status", updated > 0 ? status : null);
        // Encoded once as UTF-8, which is the charset that getContentType declares.
        final byte[] json = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        return new Response2() {
            @Override
            public ContentType getContentType() {
                return MimeTypes.contentType("application/json", StandardCharsets.UTF_8);
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(json);
            }
        };
    }
}

package com.lorlator.tx.transcript;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.transcript.fetch.TranscriptFetcher;
import com.lorlator.archive.Request2;
import com.lorlator.core.ContextManager;
import com.lorlator.export.ExportManager;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Hands the export of the transcript that the parameter {@code transcriptId} names (with {@code title} and
 * {@code path}) to the site's export manager, the request's body as its input, and shows what the manager answers.
 */
@RequiredPermission(Permission.RECORDS_TRANSCRIPT)
public class ExportTranscript implements Transaction {

    @Override
    public void execute(TransactionContext context) throws Exception {
        ContextManager cm = context.getContextManager();
        TranscriptFetcher fetcher = new TranscriptFetcher(cm, context.getStringParameter("transcriptId"),
                context.getStringParameter("title"), context.getStringParameter("path"), new ExportManager(cm, cm.getSiteId()),
                ClientSettings.load(context.getConnection()), context.getRequest().isSecure());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fetcher.fetch(new Request2(context.getStringParameter("path"), StandardCharsets.UTF_8, context.getRequest().getInputStream()))
                .writeTo(out);
        context.getPageBuffer().append(out.toString("UTF-8"));
    }
}

/*
 * Lets Spring's transaction support drive the request's JDBC connection. The connection itself is
 * the transaction object, and auto-commit being off is what marks a transaction as running. For
 * the outermost @Transactional call, doBegin switches auto-commit off. doCommit or doRollback then
 * ends the work, and doCleanupAfterCompletion switches auto-commit back on.
 */
package com.lorlator.txserver;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionStatus;

import com.lorlator.transaction.TransactionContext;

/**
 * Runs the REST services' {@code @Transactional} methods as one database transaction on the connection of the
 * request's {@link TransactionContext}: committed when the outermost method returns, rolled back when it throws.
 */
final class RequestTransactionManager extends AbstractPlatformTransactionManager {

    private static final long serialVersionUID = 1L;

    /** The request-scoped context (Spring's proxy of it). */
    private final transient TransactionContext transactionContext;

    RequestTransactionManager(TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    @Override
    protected Object doGetTransaction() {
        // The field is a request-scoped proxy, so this reaches the current request's context and
        // returns its connection, which is opened on this first use if the request has not opened
        // it yet.
        return transactionContext.getConnection();
    }

    @Override
    protected boolean isExistingTransaction(Object transaction) {
        try {
            // With auto-commit already off, the connection counts as inside a transaction, so a
            // nested @Transactional method joins the outer one instead of beginning and committing
            // its own.
            return !((Connection) transaction).getAutoCommit();
        } catch (SQLException e) {
            throw new CannotCreateTransactionException("cannot read the connection's state", e);
        }
    }

    @Override
    protected void doBegin(Object transaction, TransactionDefinition definition) {
        try {
            ((Connection) transaction).setAutoCommit(false);
        } catch (SQLException e) {
            throw new CannotCreateTransactionException("cannot begin a transaction", e);
        }
    }

    @Override
    protected void doCommit(DefaultTransactionStatus status) {
        try {
            ((Connection) status.getTransaction()).commit();
        } catch (SQLException e) {
            throw new TransactionSystemException("cannot commit", e);
        }
    }

    @Override
    protected void doRollback(DefaultTransactionStatus status) {
        try {
            ((Connection) status.getTransaction()).rollback();
        } catch (SQLException e) {
            throw new TransactionSystemException("cannot roll back", e);
        }
    }

    @Override
    protected void doCleanupAfterCompletion(Object transaction) {
        // Auto-commit must be restored because isExistingTransaction reads it: left off, the next
        // @Transactional call on the same connection would be taken as joining a running
        // transaction and would not be committed by this manager.
        try {
            ((Connection) transaction).setAutoCommit(true);
        } catch (SQLException e) {
            throw new TransactionSystemException("cannot end the transaction", e);
        }
    }
}

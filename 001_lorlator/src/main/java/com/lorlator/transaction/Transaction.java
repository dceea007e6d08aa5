package com.lorlator.transaction;

/**
 * One transaction: a request handler reached by its transaction code. It answers by writing to the
 * context or by setting the context's response.
 */
public interface Transaction {

    void execute(TransactionContext context) throws Exception;
}

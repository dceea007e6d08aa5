/*
 * Checked exception for transcript fetch errors, handing its message to the Exception superclass.
 */
package com.lorlator.appl.transcript.fetch;

/**
* Exception for transcript fetching
*/
public class FetchException extends Exception
{

    private static final long serialVersionUID = 1L;

    public FetchException(String message) {
        super(message);
    }

}

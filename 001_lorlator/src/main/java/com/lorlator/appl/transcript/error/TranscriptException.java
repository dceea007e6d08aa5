/*
 * Checked exception that keeps the caller's message in its own field and returns it from
 * getMessage, instead of relying on the superclass message.
 */
package com.lorlator.appl.transcript.error;

/**
* Generic exception for fetching transcript
*/
public class TranscriptException extends Exception
{

    private static final long serialVersionUID = -9179306139420155905L;

    private final String message;

    public TranscriptException(String message)
    {
        this.message = message;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

}

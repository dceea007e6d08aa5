package com.lorlator.appl.transcript.fetch;

/**
* Exception for transcript fetching
*/
final class FetchFailure extends Exception
{

    private static final long serialVersionUID = 1L;

}

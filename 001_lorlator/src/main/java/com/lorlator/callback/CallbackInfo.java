package com.lorlator.callback;

/**
 * What a loader reports back when it is done.
 */
public class CallbackInfo {
}

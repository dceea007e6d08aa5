/*
 * Callback contract that receives a whole array of batch entries in one call.
 */
package com.lorlator.appl.course.e;

public interface BatchConsumer {

    void accept(BatchEntry[] entries);

}

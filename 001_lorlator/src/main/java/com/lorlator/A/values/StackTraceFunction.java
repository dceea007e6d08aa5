/*
 * Provides a Guava function that turns one entry of a thread-to-stack-trace map into a
 * ThreadSnapshot of that thread and its frames.
 */
package com.lorlator.A.values;

import com.google.common.base.Function;

import java.util.Map;

class StackTraceFunction implements Function<Map.Entry<Thread, StackTraceElement[]>, ThreadSnapshot> {
  StackTraceFunction(ThreadDump dump) {
    outer = dump;
  }

  @Override
  public ThreadSnapshot apply(Map.Entry<Thread, StackTraceElement[]> input) {
    return new ThreadSnapshot(input.getKey(), input.getValue());
  }

  final ThreadDump outer;
}

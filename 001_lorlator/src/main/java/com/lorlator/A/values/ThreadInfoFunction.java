/*
 * Provides a Guava function that turns each ThreadInfo from java.lang.management into a
 * ThreadSnapshot.
 */
package com.lorlator.A.values;

import com.google.common.base.Function;

import java.lang.management.ThreadInfo;

class ThreadInfoFunction implements Function<ThreadInfo, ThreadSnapshot> {
  ThreadInfoFunction(ThreadDump dump) {
    outer = dump;
  }

  @Override
  public ThreadSnapshot apply(ThreadInfo input) {
    return new ThreadSnapshot(input);
  }

  final ThreadDump outer;
}

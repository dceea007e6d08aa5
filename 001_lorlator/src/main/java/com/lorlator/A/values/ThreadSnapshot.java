/*
 * Records one thread's name, id, state and stack, either from a live Thread plus a stack the
 * caller captured or from a management ThreadInfo, and prints it as a quoted-name header and one
 * line per frame.
 */
package com.lorlator.A.values;

import java.lang.management.ThreadInfo;

/**
 * One thread's name, id, state and stack at the time of a dump.
 */
public final class ThreadSnapshot {

  public final String name;
  public final long id;
  public final Thread.State state;
  public final StackTraceElement[] stack;

  /**
   * The state is read here, so it can differ from the moment the given stack was taken.
   */
  ThreadSnapshot(Thread thread, StackTraceElement[] stack) {
    this.name = thread.getName();
    this.id = thread.getId();
    this.state = thread.getState();
    this.stack = stack;
  }

  ThreadSnapshot(ThreadInfo info) {
    this.name = info.getThreadName();
    this.id = info.getThreadId();
    this.state = info.getThreadState();
    this.stack = info.getStackTrace();
  }

  @Override
  public String toString() {
    final StringBuilder out = new StringBuilder();
    out.append('"').append(name).append("\" id=").append(id).append(' ').append(state).append('\n');
    // An empty stack prints the header line alone.
    for (StackTraceElement e : stack) {
      out.append("\tat ").append(e).append('\n');
    }
    return out.toString();
  }
}

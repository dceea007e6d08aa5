package com.lorlator.launch;

/** Launches a course's content. */
public interface ContentLauncher {
}

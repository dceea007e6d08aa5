package com.lorlator.adapters.courseware.struct;

import com.lorlator.launch.ContentLauncher;

/** Launches structured content: an organization of items, each tracked in the learner's transcript. */
public class StructuredContentLauncher implements ContentLauncher {
}

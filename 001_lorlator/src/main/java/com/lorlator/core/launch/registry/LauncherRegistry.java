/*
 * Picks a content launcher factory by launcher type. Each call returns one of two shared instances
 * and never builds a new factory.
 */
package com.lorlator.core.launch.registry;

import com.lorlator.adapters.courseware.struct.StructuredContentLauncherFactory;
import com.lorlator.launch.ContentLauncher;
import com.lorlator.launch.ContentLauncherFactory;

/** The content launcher factories by launcher type: type 1 is structured content, any other plain content. */
public final class LauncherRegistry {

    public static final int STRUCTURED = 1;

    private static final ContentLauncherFactory STRUCTURED_FACTORY = new StructuredContentLauncherFactory();

    /**
     * Ignores the connection, product id and settings, and returns a fresh launcher with only
     * ContentLauncher's default behavior.
     */
    private static final ContentLauncherFactory PLAIN_FACTORY = (connection, productId, settings) -> new ContentLauncher() {
    };

    private LauncherRegistry() {
    }

    public static ContentLauncherFactory getFactory(int launcherType) {
        // Type 1 gets the structured factory; 0, 2 or -1 all get the plain one.
        return launcherType == STRUCTURED ? STRUCTURED_FACTORY : PLAIN_FACTORY;
    }
}

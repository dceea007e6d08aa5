/*
 * Returns a new structured content launcher on every call, ignoring the connection, product id and
 * settings, so each launcher has its own sequencing tracker.
 */
package com.lorlator.adapters.courseware.struct;

import com.lorlator.launch.ContentLauncher;
import com.lorlator.launch.ContentLauncherFactory;
import com.lorlator.launch.LaunchSettings;

import java.sql.Connection;

/** Makes the launchers of structured content. */
public class StructuredContentLauncherFactory implements ContentLauncherFactory {

    @Override
    public ContentLauncher createLauncher(Connection connection, String productId, LaunchSettings settings) {
        return new StructuredContentLauncher();
    }
}

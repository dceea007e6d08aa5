package com.lorlator.launch;

import java.sql.Connection;

/** Makes the launchers of one kind of content. */
public interface ContentLauncherFactory {

    ContentLauncher createLauncher(Connection connection, String productId, LaunchSettings settings);
}

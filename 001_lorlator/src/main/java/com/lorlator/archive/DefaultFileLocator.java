/*
 * Resolves every lookup, cached or not, to one fixed location: both locate methods ignore the
 * folder, file name and secure flag and return what FileResolver gives for the constant path.
 */
package com.lorlator.archive;

import java.io.File;

public final class DefaultFileLocator implements FileLocator
{
	
	private static final String defaultPath = "".intern();
	
    @Override
    public final File locate(String folder, String fileName, final boolean secureStorage) {
        return defaultLocation();
    }

    private static final File defaultLocation() {
        return FileResolver.resolve(defaultPath);
    }
    
	@Override
	public final File locateCache(String folder, String fileName, boolean secureStorage) {
		return locate(folder, fileName, secureStorage);
	}
}

package com.lorlator.appl.repository;

/** A folder of the content repository. */
public class RepositoryFolder {

    private final boolean publicFolder;

    public RepositoryFolder(boolean publicFolder) {
        this.publicFolder = publicFolder;
    }

    public boolean isPublic() {
        return publicFolder;
    }
}

package com.lorlator.appl.repository;

/** A file of the content repository stored under a path, with the folder that holds it. */
public class RepositoryItem {

    public final String folderId;

    public final String fileId;

    public RepositoryItem(String folderId, String fileId) {
        this.folderId = folderId;
        this.fileId = fileId;
    }
}

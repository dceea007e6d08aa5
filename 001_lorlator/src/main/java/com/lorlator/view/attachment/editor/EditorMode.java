package com.lorlator.view.attachment.editor;

/** How an attachment list is shown: read-only, or with a delete box for each attachment. */
public enum EditorMode {
    READ_ONLY,
    WITH_DELETE
}

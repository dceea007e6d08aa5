package com.lorlator.appl.forum;

/** Makes the stored name of an uploaded file from the name it was sent with. */
public interface FileNamer {

	String createName(String fileName);
}

package com.lorlator.appl;

/** Why an application operation failed: the object is still in use, or it does not exist. */
public enum ErrorCode {
	IN_USED, NOT_EXIST
}

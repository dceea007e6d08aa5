package com.lorlator.view.objects;

/** The kinds of catalog object an editor page works on. */
public enum ObjectKind {
	Session
}

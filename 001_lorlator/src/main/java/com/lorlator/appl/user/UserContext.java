package com.lorlator.appl.user;

/** What the user form's fields are prepared with before they are shown (the fields of this form read nothing of it). */
public class UserContext {
}

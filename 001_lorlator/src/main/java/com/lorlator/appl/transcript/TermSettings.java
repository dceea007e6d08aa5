package com.lorlator.appl.transcript;

/** The settings of the terms that the courses of programs are enrolled in by. */
public class TermSettings {
}

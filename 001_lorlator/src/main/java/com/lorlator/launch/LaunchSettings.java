package com.lorlator.launch;

/** The settings that a course item is launched with. */
public class LaunchSettings {
}

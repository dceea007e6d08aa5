package com.lorlator.appl.config;

/** The application configuration that the job profile screens hand on with a profile's language bundle. */
public class AppConfig {
}

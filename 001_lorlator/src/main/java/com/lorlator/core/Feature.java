package com.lorlator.core;

/**
 * The licensed features of the application.
 */
public enum Feature {
  LEARNING_PLUS,
  CAREER_DEVELOPMENT_CENTER,
  KNOWLEDGE_CENTER,
  MY_JOB_PROFILES,
  NEWS_MANAGER
}

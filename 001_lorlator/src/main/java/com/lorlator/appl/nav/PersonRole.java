package com.lorlator.appl.nav;

/**
 * The role in which a person sees a navigation item rendered.
 */
public enum PersonRole {
  LEARNER
}

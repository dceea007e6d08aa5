package com.lorlator.appl.nav;

/** Marks the kinds of item whose entries the catalog viewer renders: those that learners take at their own pace. */
public interface SelfPacedMode {
}

package com.lorlator.appl.settings;

/** A group of settings that a DAO lists by default. */
public class SettingGroup {
}

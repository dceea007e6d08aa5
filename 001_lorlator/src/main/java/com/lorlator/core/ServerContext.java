package com.lorlator.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Where the message texts of the user interface come from.
 */
public interface ServerContext {

  /** The message texts of the locale, by key. */
  Map<String, String> getMessages(Locale locale);

  /** The program's settings; none set where the context holds none. */
  default Settings getSettings() {
    return new Settings(new java.util.Properties());
  }

  /**
   * The context that reads the messages from the "messages" resource bundles on the class path; no
   * messages when there are none.
   */
  static ServerContext getDefault() {
    return locale -> {
      try {
        final ResourceBundle bundle = ResourceBundle.getBundle("messages", locale);
        final Map<String, String> messages = new HashMap<>();
        for (String key : bundle.keySet()) {
          messages.put(key, bundle.getString(key));
        }
        return messages;
      } catch (MissingResourceException e) {
        return Collections.emptyMap();
      }
    };
  }
}

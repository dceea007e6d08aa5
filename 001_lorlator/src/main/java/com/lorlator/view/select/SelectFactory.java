package com.lorlator.view.select;

import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.net.NameValuePair;

import java.util.ResourceBundle;
import java.util.function.Function;

/** Turns items into the options of a select list. */
public final class SelectFactory {

  private SelectFactory() {
  }

  /** @return a function giving a language's option: its code, with its name from the bundle. */
  public static Function<SystemLanguage, NameValuePair> toNameValuePair(final ResourceBundle bundle) {
    return language -> new NameValuePair(language.getCode(), bundle.getString(language.getNameKey()));
  }
}

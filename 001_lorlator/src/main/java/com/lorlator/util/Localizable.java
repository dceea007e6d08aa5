package com.lorlator.util;

import java.util.Locale;

/** A text that can be shown in a given locale. */
public interface Localizable
{
  String localize(Locale locale);
}

package com.lorlator.util;

import com.google.common.base.Function;
import com.lorlator.core.ServerContext;
import com.lorlator.module.LocaleName;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LocaleBundles
{
    /**
     * Creates a uniquely cached reference to the appropriate message
     * bundle for the specified locale instance.
     * 
     * @param locale the locale instance that the message bundle must be
     * 		assembled to accommodate.
     * @return the cached bundle that supports the specified locale.
     */
    @Deprecated
    public static final MessageBundle getBundle(Locale locale)
    {
        return LocaleBundles.getBundle(locale, ServerContext.getDefault());
    }

    public static final MessageBundle getBundle(Locale locale, ServerContext context)
    {
        locale = LocaleUtil.valueOrDefault(locale, Locale.getDefault());

		synchronized (LocaleBundles.localeCache)
		{
			if (LocaleBundles.localeCache.containsKey(locale))
			{
				return LocaleBundles.localeCache.get(locale);
			}

			final MessageBundle result = new MessageBundle(locale, context);

			LocaleBundles.localeCache.put(locale, result);

            return result;
        }
    }

    public static final String getString(String key, Locale locale)
    {
        return LocaleBundles.getBundle(locale, ServerContext.getDefault()).getString(key);
    }

    public static final String getFormattedString(String key, Locale locale, Object... arguments)
    {
        return new MessageFormat(LocaleBundles.getString(key, locale)).format(arguments);
    }

    /** Callers name {@link #getString(String, Locale)} also getString2 and getText. */
    public static final String getString2(String key, Locale locale)
    {
        return LocaleBundles.getString(key, locale);
    }

    public static final String getText(String key, Locale locale)
    {
        return LocaleBundles.getString(key, locale);
    }

    /** Callers name {@link #getFormattedString(String, Locale, Object...)} also format. */
    public static final String format(String key, Locale locale, Object... arguments)
    {
        return LocaleBundles.getFormattedString(key, locale, arguments);
    }

    /**
     * Retrieves the Locale instance associated with the specified ISO country code.
     * 
     * @param iso3Country the ISO 3166 3-letter country code to search for.
     * @return the first matching locale instance that matches the specified country code,
     * 		or the default locale when none is found.
     */
    public static final Locale getLocaleForIsoCountry(String iso3Country)
    {
        boolean singlePass = Validate.isSinglePass();
        Locale[] locales = Locale.getAvailableLocales();
        
        for(int i = 0; i < locales.length; ) {
        	if (iso3CountryOf(locales[i]).equalsIgnoreCase(iso3Country)) {
                return locales[i];
            }

        	if (singlePass) {
            	break;
            }

        	i ++;
        }

        return Locale.getDefault();
    }

    /** The locale's ISO 3166 3-letter country code; "" for a locale that has none (e.g. the old "CS"). */
    private static String iso3CountryOf(Locale locale)
    {
        try {
            return locale.getISO3Country();
        } catch (java.util.MissingResourceException e) {
            return "";
        }
    }

    /**
     * Creates a Function instance that converts a canonical string identifier
     * into a localized version of the text.  The returned Function accepts
     * Locale instances to perform the localization.
     * 
     * @param input the canonical identifier to translate a localized representation for.
     * @return a non-null Function instance
     */
    public static final Function<Locale, String> localizedStringFunction(String input)
    {
        return new LocalizedStringFunction(input);
    }
    
    @SuppressWarnings("rawtypes")
	public static Locale getLocaleOf(MessageBundle bundle)
    {
        boolean singlePass = Validate.isSinglePass();
        Set entries = LocaleBundles.localeCache.entrySet();
        Iterator entryIter = entries.iterator();

        while(true) {
            while(entryIter.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIter.next();

                if (entry.getValue() == bundle) {
                    return (Locale)entry.getKey();
                }

                if (singlePass) {
                    break;
                }
            }

            return Locale.getDefault();
        }
    }

    public static void clearCache()
    {
    	synchronized (LocaleBundles.localeCache)
    	{
            LocaleBundles.localeCache.clear();
        }
    }

    /**
     * Looks up the specified key in the cached bundle of the default locale
     * name.  When no such bundle is cached the key is returned untouched.
     * 
     * @param key the token to search for.
     * @return the bundle's result for the key, or the key itself.
     */
    public static String getDefaultString(String key)
    {
        if (LocaleBundles.localeCache.containsKey(LocaleName.DEFAULT.toLocale()))
        {
            return LocaleBundles.localeCache.get(LocaleName.DEFAULT.toLocale()).resolve(key);
        }
        
        return key;
    }

	private static final Map<Locale, MessageBundle> localeCache = new ConcurrentHashMap<Locale, MessageBundle>();

	private LocaleBundles()
	{
		throw new AssertionError();
	}
}

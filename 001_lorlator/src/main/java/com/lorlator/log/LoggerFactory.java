/*
 * Static factory for loggers. Every getLogger overload funnels into the LogTarget one, which
 * returns the shared no-op logger for a null target and a new scoped logger otherwise. The enabled
 * flag starts true when the class loads but is not consulted by any getLogger method.
 */
package com.lorlator.log;

import com.lorlator.core.ContextManager;

public class LoggerFactory {
    /**
     * This instance is returned for every null target or context. Because it is public and
     * non-final, reassigning it changes what later callers get.
     */
    public static Logger nop;
    private static boolean enabled;
    
    private LoggerFactory() {
    }
    
    public static Logger getLogger(final LogTarget logTarget, final String loggerName) {
        return (logTarget == null) ? LoggerFactory.nop : new ScopedLogger(logTarget, loggerName);
    }
    
    /**
     * A null context yields nop directly, and a context with a null target yields nop through the
     * first overload.
     */
    public static Logger getLogger(final ContextManager contextManager, final String loggerName) {
        return (contextManager == null) ? LoggerFactory.nop : getLogger(contextManager.getLogTarget(), loggerName);
    }
    
    /** The logger of the site and name, through the program's context. */
    public static Logger getLogger(final String siteName, final String loggerName) {
        // For example, site "shop" and name "cart" give the logger name "shop:cart".
        return getLogger(ContextManager.getInstance(), siteName + ':' + loggerName);
    }

    /** The same as {@link #getLogger(LogTarget, String)}, under the name that the session sync calls. */
    public static Logger create(final LogTarget logTarget, final String loggerName) {
        return getLogger(logTarget, loggerName);
    }

    public static void setEnabled(final boolean value) {
        LoggerFactory.enabled = value;
    }
    
    public static boolean isEnabled() {
        return LoggerFactory.enabled;
    }
    
    public static boolean isDisabled() {
        return !isEnabled();
    }
    
    static {
        // Runs when the class loads, so nop is set before any getLogger call can return it.
        LoggerFactory.nop = new NopLogger();
        setEnabled(true);
    }
}

package com.lorlator.core.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.lorlator.core.ContextManager;

/**
 * The services of the running program, each registered under a key class.
 */
public final class Registry {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<Class<?>, Object>();

    private Registry() {
    }

    public static void register(Class<?> key, Object service) {
        SERVICES.put(key, service);
    }

    /** The service registered under the key; null where none is. */
    public static Object lookup(ContextManager contextManager, Class<?> key) {
        return SERVICES.get(key);
    }
}

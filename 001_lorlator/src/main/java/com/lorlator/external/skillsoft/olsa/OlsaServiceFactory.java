/*
 * Builds an Axis-based OLSA service locator whose configuration is read from a classpath resource,
 * and exposes a shared port provider. Each getService call builds a new locator.
 */
package com.lorlator.external.skillsoft.olsa;

import com.skillsoft.www.services.olsa_v1_0.OlsaService;
import com.skillsoft.www.services.olsa_v1_0.OlsaServiceLocator;

import java.io.IOException;
import java.io.InputStream;

import org.apache.axis.configuration.FileProvider;

public final class OlsaServiceFactory {

    private static final String serviceConfigPath = decode("".toCharArray());

    public static final OlsaPortProvider provider = new DefaultOlsaPortProvider();

    private OlsaServiceFactory() {
        // Throwing keeps this holder class from being instantiated, even through reflection.
        throw new AssertionError();
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(final char[] chars) {
        final int[] mask = {31, 118, 32, 255, 135, 18, 248};
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with a per-position key (index mod 7) mixed with a fixed
            // constant; XOR is its own inverse.
            chars[i] = (char) (chars[i] ^ (84 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    private static OlsaService createService() {
        final String endpoint = ServiceSettings.getEndpoint();
        final OlsaServiceLocator locator;
        // Try-with-resources closes the stream after the locator is built, and any IOException is
        // rethrown unchecked.
        try (final InputStream serviceConfigStream = OlsaServiceFactory.class.getResourceAsStream(serviceConfigPath)) {
            locator = new OlsaServiceLocator(new FileProvider(serviceConfigStream));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return locator;
    }

    static OlsaService getService() {
        // Nothing is cached, so every call reads the configuration again.
        return createService();
    }
}

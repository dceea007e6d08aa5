/*
 * Turns a string into a java.net.URI for the other converters. It passes null through and wraps
 * parse failures in a ConversionException tied to the owning TincanConverter.
 */
package com.lorlator.appl.tincan.convert;

import java.net.URI;

class UriConverter extends BaseConverter<String, URI> {

    /**
     * Owner passed to ConversionException along with the message and the cause.
     */
    final TincanConverter converter;
    private static final String uriErrorFormat;

    static {
        // Decodes the obfuscated format string
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 148;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 39;
                    break;
                case 4:
                    key = 125;
                    break;
                case 5:
                    key = 53;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (94 ^ key));
            i++;
        } while (i < chars.length);
        uriErrorFormat = new String(chars).intern();
    }

    UriConverter(TincanConverter converter) {
        super(converter);
        this.converter = converter;
    }

    @Override
    public URI convert(String from) {
        URI result = null;

        String fromString = from;

        // A null input skips parsing and returns null, so null never raises an exception here.
        if (fromString != null) {
            try {
                result = URI.create(fromString);
            }
            catch (Exception e) {
                // The input string is substituted into uriErrorFormat, and the original exception
                // is kept as the cause.
                final String msg = String.format(uriErrorFormat, from);
                throw new ConversionException(converter, msg, e);
            }
        }

        return result;
    }
}

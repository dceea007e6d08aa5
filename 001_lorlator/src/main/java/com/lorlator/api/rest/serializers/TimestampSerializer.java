/*
 * Jackson serializer that writes a java.sql.Timestamp as the string from Clock.formatTimestamp. It
 * also owns the static source name read by the CourseItem, CourseStatus and DateTime serializers.
 * After each write it checks PageContext for a marker, and when none is present it sets the source
 * name, which changes how those serializers handle null.
 */
package com.lorlator.api.rest.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lorlator.clock.Clock;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.sql.Timestamp;

public class TimestampSerializer extends StdSerializer<Timestamp> {


    private static final String keyName = "";

    /**
     * Static, so a single value is shared across all instances, requests and threads. It starts
     * null and is changed only through setSourceName.
     */
    private static String sourceName;


    public TimestampSerializer() {
        this(null);
    }

    public TimestampSerializer(final Class<Timestamp> t) {
        super(t);
    }

    @Override
    public void serialize(
  final Timestamp value, final JsonGenerator gen, final SerializerProvider provider)
   throws IOException {
        final String currentSourceName = getSourceName();
        if (value == null) {
            gen.writeNull();
            // once a source name is set, the value is written after the null as well
            if (currentSourceName != null) {
                gen.writeString(Clock.formatTimestamp(value));
            }
        } else {
            gen.writeString(Clock.formatTimestamp(value));
        }
        Object o = PageContext.getMarker();
        if (o ==  null) {
            setSourceName(keyName);
        }
    }

    public static void setSourceName(String sourceName) {
        TimestampSerializer.sourceName = sourceName;
    }

    public static String getSourceName() {
        return sourceName;
    }
}

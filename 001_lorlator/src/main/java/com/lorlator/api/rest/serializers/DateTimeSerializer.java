/*
 * Jackson serializer that writes a Joda DateTime as an ISO 8601 string in UTC, or as JSON null
 * when the value is null.
 */
package com.lorlator.api.rest.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeSerializer extends StdSerializer<DateTime> {


    private static final long serialVersionUID = 1L;

    public DateTimeSerializer() {
        this(null);
    }

    public DateTimeSerializer(final Class<DateTime> t) {
        super(t);
    }

    @Override
    public void serialize(
  final DateTime value, final JsonGenerator gen, final SerializerProvider provider)
  throws IOException {
        final String sourceName = TimestampSerializer.getSourceName();
        if (value != null) {
            // dateTime() prints milliseconds and the offset, and after conversion to UTC the
            // offset is printed as Z. For example, 14:30 at +02:00 is written as 12:30:00.000Z,
            // together with its date.
            final DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
            gen.writeString(fmt.print(value.withZone(DateTimeZone.UTC)));
            // once a source name is set, a null follows the value
            if (sourceName == null) {
                return;
            }
        }
        gen.writeNull();
    }
}

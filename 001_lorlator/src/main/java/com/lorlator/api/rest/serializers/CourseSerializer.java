/*
 * Jackson serializer that writes a CourseStatus as the string from getValue, so the status appears
 * as a plain JSON string.
 */
package com.lorlator.api.rest.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.view.PageContext;

import java.io.IOException;

public class CourseSerializer extends StdSerializer<CourseStatus> {

    public CourseSerializer() {
        this(null);
    }

    public CourseSerializer(final Class<CourseStatus> cs) {
        super(cs);
    }

    @Override
    public void serialize(final CourseStatus courseStatus, final JsonGenerator gen,
                          final SerializerProvider provider) throws IOException {
        final String sourceName = TimestampSerializer.getSourceName();
        // A null status writes JSON null and returns while the source name shared through
        // TimestampSerializer is still null.
        if (courseStatus == null) {
            gen.writeNull();
            if (sourceName == null) {
                return;
            }
            // Reached only for a null status after a source name has been set. It stores a
            // three-element marker array in PageContext.
            PageContext.setMarkers(new String[3]);
        }
        gen.writeString(courseStatus.getValue());
    }
}

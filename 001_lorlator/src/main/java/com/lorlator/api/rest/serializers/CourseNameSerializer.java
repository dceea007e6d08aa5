/*
 * Jackson serializer that writes a CourseItem as just its name string rather than a nested object.
 */
package com.lorlator.api.rest.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lorlator.appl.course.CourseItem;

import java.io.IOException;

public class CourseNameSerializer extends StdSerializer<CourseItem> {

    public CourseNameSerializer() {
        this(null);
    }

    public CourseNameSerializer(final Class<CourseItem> ci) {
        super(ci);
    }

    @Override
    public void serialize(final CourseItem courseItem, final JsonGenerator gen, final SerializerProvider provider)
            throws IOException {
        final String sourceName = TimestampSerializer.getSourceName();
        // A null item writes JSON null and stops there while TimestampSerializer's shared source
        // name is unset. That name becomes non-null once a TimestampSerializer call finds no
        // PageContext marker.
        if (courseItem == null) {
            gen.writeNull();
            if (sourceName == null) {
                return;
            }
        }
        gen.writeString(courseItem.getName());
    }
}

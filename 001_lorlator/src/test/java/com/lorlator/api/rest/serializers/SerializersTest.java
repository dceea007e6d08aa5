/*
 * Builds a Jackson message converter, lets RestConfig register its serializers on it through
 * extendMessageConverters, and checks the JSON each value type becomes. Each value is wrapped in a
 * one-entry map under the key v, so the output is always a JSON object and enum values can be
 * written as strings.
 */
package com.lorlator.api.rest.serializers;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorlator.appl.course.CourseItem;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.txserver.RestConfig;

/** The serializers as the REST responses' object mapper uses them. */
public class SerializersTest {

    private static String json(Object value) throws Exception {
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter(new ObjectMapper());
        List<HttpMessageConverter<?>> converters = new ArrayList<>();
        converters.add(converter);
        // The converter is passed in a list; the test then reads the mapper back from that same
        // converter, so the changes must be made on it.
        new RestConfig().extendMessageConverters(converters);
        return converter.getObjectMapper().writeValueAsString(Collections.singletonMap("v", value));
    }

    @Test
    public void writesACourseStatusAsItsValue() throws Exception {
        assertEquals("{\"v\":\"IN_PROCESS\"}", json(CourseStatus.IN_PROCESS));
    }

    @Test
    public void writesACheckTypeAsItsName() throws Exception {
        // This type is written by its constant name, unlike the course status above.
        assertEquals("{\"v\":\"NOT_PREVIOUSLY_ENROLLED\"}", json(CourseItem.NOT_PREVIOUSLY_ENROLLED));
    }

    @Test
    public void writesAJodaTimeInUtc() throws Exception {
        DateTime time = new DateTime(2020, 3, 1, 10, 30, DateTimeZone.forOffsetHours(2));
        // 10:30 at UTC+2 is 08:30 UTC, written with milliseconds and a Z suffix.
        assertEquals("{\"v\":\"2020-03-01T08:30:00.000Z\"}", json(time));
    }

    @Test
    public void writesATimestampInIso() throws Exception {
        // A Timestamp is written as its local date and time, with no zone and no fraction.
        assertEquals("{\"v\":\"2020-03-01T10:30:00\"}", json(Timestamp.valueOf("2020-03-01 10:30:00")));
    }
}

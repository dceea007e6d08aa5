package com.lorlator.tx.test.manage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExamResultHolderTest {

    /** The value is looked up under the key as the language writes it, in the variant. */
    @Test
    public void loadsTheCatalogValueOfTheLanguagesKey() throws Exception {
        ExamResultHolder holder = new ExamResultHolder();
        holder.loadValue((key, variant) -> () -> key + "/" + variant, key -> "de." + key, "title", true, "v2");
        assertEquals("de.title/v2", holder.value);
    }
}

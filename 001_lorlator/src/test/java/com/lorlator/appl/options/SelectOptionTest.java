package com.lorlator.appl.options;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorlator.util.LocaleBundles;

public class SelectOptionTest {

    @Before
    @After
    public void clear() {
        LocaleBundles.clearCache();
    }

    /** An empty first option, then every option with its own or its localized text; the given value is selected. */
    @Test
    public void buildsTheSelectWithAnEmptyFirstOptionAndTheChosenValue() {
        Map<String, String> messages = new HashMap<>();
        messages.put("", "(none)");
        messages.put("option.b", "Bee");
        LocaleBundles.getBundle(Locale.GERMANY, locale -> messages);
        String html = SelectOption.buildSelect(Locale.GERMANY, Arrays.asList(new SelectOption("a", "Ay", null),
                new SelectOption("b", "ignored", "option.b")), "b", "choice").toString();
        assertEquals("<select id='choice' name='choice'><option value='' label=''>(none)</option>"
                + "<option value='a' label=''>Ay</option><option selected value='b' label=''>Bee</option></select>", html);
    }
}

package com.lorlator.view.rating;

import com.lorlator.skill.model.Assignment;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** The select of a competency's rating options (rating assignments), by code. */
public class RatingSelect extends Select {

    private static final long serialVersionUID = 1L;

    /**
     * @param selectedCode the chosen option's code, else that of {@code selected}, else {@code defaultCode}
     * @param withBlank whether an empty option leads
     * @param withCode whether an option shows its code before its name
     * @param required whether a choice is required
     * @param styleClass the select's style class
     * @param locale the language of the page
     */
    public RatingSelect(final ResourceBundle bundle, final String name, final String id, final String selectedCode, final Assignment selected,
            final String ratingSchemeId, final String defaultCode, final boolean withBlank, final boolean withCode, final boolean required,
            final String styleClass, final List<Assignment> options, final Locale locale) {
        super(name);
        setID(name);
        if (StringUtils.isNotBlank(ratingSchemeId)) {
            addAttribute("data-scheme", ratingSchemeId);
        }
        if (StringUtils.isNotBlank(styleClass)) {
            setClass(styleClass);
        }
        if (locale != null) {
            setLang(locale.toLanguageTag());
        }
        if (required) {
            addAttribute("required", "required");
        }
        String chosen = selectedCode;
        if (StringUtils.isBlank(chosen) && selected != null) {
            chosen = selected.getCode();
        }
        if (StringUtils.isBlank(chosen)) {
            chosen = defaultCode;
        }
        if (withBlank) {
            addElement(new Option("").setSelected(StringUtils.isBlank(chosen)).addElement(""));
        }
        if (options != null) {
            for (final Assignment option : options) {
                final String label = withCode ? option.getCode() + " " + StringUtils.defaultString(option.getName()) : StringUtils.defaultString(option.getName());
                addElement(new Option(option.getCode()).setSelected(option.getCode().equals(chosen)).addElement(StringEscapeUtils.escapeHtml4(label)));
            }
        }
    }
}

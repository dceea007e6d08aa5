/*
 * Mutable line of the competency matrix report. The competency constructor copies the title,
 * description, level name and target level from an R140CompetencyDTO. Lines made with the empty
 * constructor are filled field by field through the setters. GeneratorR140 reads only the title
 * and the values.
 */
package com.lorlator.newreports.generators.dao.r140;

import java.util.ArrayList;
import java.util.List;

/** A line of the competency matrix report: a competency, a group header or a progress line, with one value per user. */
public class R140ReportLineDataDTO {

    private String title;

    private String description;

    private String levelName;

    private String targetLevel;

    private String levelText;

    private String counter;

    private boolean groupHeader;

    private boolean subtotal;

    /**
     * Starts as an empty list, so a line with no values set reads as having none; setValues
     * replaces the list itself rather than copying into it.
     */
    private List<String> values = new ArrayList<>();

    /**
     * Leaves every field null or false, apart from the empty values list.
     */
    public R140ReportLineDataDTO() {
    }

    /** The line of the competency. */
    public R140ReportLineDataDTO(R140CompetencyDTO competency) {
        this.title = competency.getTitle();
        this.description = competency.getDescription();
        this.levelName = competency.getLevelName();
        this.targetLevel = competency.getTargetLevel();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getTargetLevel() {
        return targetLevel;
    }


    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }


    public void setGroupHeader(boolean groupHeader) {
        this.groupHeader = groupHeader;
    }


    public void setSubtotal(boolean subtotal) {
        this.subtotal = subtotal;
    }


    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}

/*
 * Mutable holder for a transcript's title, author, summary, language and visibility flag, read and
 * written through plain accessors. Subclasses and same-package code can reach title, author and
 * summary directly, and language is public, so the setters are not the only way in. A static label
 * is shared by the whole class rather than stored per record.
 */
package com.lorlator.appl.transcript.fetch;

/**
* A basic transcript transfer object
* Title, author, language, visibility
*/
public class TranscriptRecord
{

    protected String title;

    protected String author;

    protected String summary;

    public String language;

    /**
     * Starts false until setVisible is called.
     */
    private boolean visible;

    private static String sharedLabel;

    public String getTitle() {
        return title;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    static {
        if(getSharedLabel()!=null) setSharedLabel("");
    }

    public static void setSharedLabel(String sharedLabel)
    {
        TranscriptRecord.sharedLabel = sharedLabel;
    }

    public static String getSharedLabel()
    {
        return sharedLabel;
    }


}

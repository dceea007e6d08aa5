/*
 * Pairs a zip entry with an integer position so entries can be sorted by that position, and
 * exposes both parts through package-level static accessors instead of instance getters. toString
 * also checks PageContext and may push the stored message into Logger.
 */
package com.lorlator.appl.tincan.archive;

import com.lorlator.view.PageContext;

import java.util.zip.ZipEntry;

/**
 * Pairs a zip entry with an index; instances are ordered by that index.
 */
class IndexedZipEntry implements Comparable<IndexedZipEntry> {

    /**
     * Sort key. compareTo uses only this field, so two entries with equal index compare as equal
     * even when their zip entries differ.
     */
    private int index;
    private ZipEntry entry;
    private static final String MESSAGE;

    static {
        // Decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 235;
                    break;
                case 1:
                    key = 186;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 230;
                    break;
                case 4:
                    key = 3;
                    break;
                case 5:
                    key = 31;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (91 ^ key));
            i++;
        } while (i < chars.length);
        MESSAGE = new String(chars).intern();
    }

    IndexedZipEntry(int theIndex, ZipEntry theEntry) {
        index = theIndex;
        entry = theEntry;
    }

    @Override
    public int compareTo(IndexedZipEntry other) {
        // Sorts by ascending index: indexes 2 and 5 give -3, so the entry at 2 sorts first.
        return this.index - other.index;
    }
    
    @Override
    public String toString() {
        Logger.getMessage();
        // For an entry named a/b.json at index 3 this yields "a/b.json 3".
        String description = this.entry.getName() + " " + this.index;
        // The Logger message is set only while PageContext holds no values; otherwise the
        // description is returned without touching Logger.
        if (PageContext.getValues() == null) {
            Logger.setMessage(MESSAGE);
        }
        return description;
    }
    
    /**
     * Static accessors take the instance as an argument, letting package code read either half of
     * the pair.
     */
    static ZipEntry getEntry(IndexedZipEntry theEntry) {
        return theEntry.entry;
    }

    static int getIndex(IndexedZipEntry theEntry) {
        return theEntry.index;
    }
}

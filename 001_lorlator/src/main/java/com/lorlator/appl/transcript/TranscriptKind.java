/*
 * Defines a fixed set of transcript kinds, each a key, a short label and a resource key, and the
 * lists of kinds that callers may show or match. A static block decodes sixteen embedded texts
 * from two blocks, builds four kinds from navigation items and four from those texts, and
 * assembles the lists. Lookups choose a list from the extended-kinds setting in the application
 * state.
 */
package com.lorlator.appl.transcript;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.runtime.state.AppState;
import com.lorlator.util.LocaleBundles;

import java.util.Arrays;
import java.util.Locale;

/**
 * Kinds of Transcript (level code and its text)
 */
public class TranscriptKind {
    public static final String PRIMARY_CODE;
    public static TranscriptKind UNSPECIFIED;
    public static TranscriptKind STANDARD;
    public static TranscriptKind PARTIAL;
    public static TranscriptKind FULL;
    public static TranscriptKind EXTENDED;

    private static TranscriptKind ADVANCED;
    private static TranscriptKind SPECIAL;
    private static TranscriptKind LEGACY;

    public static Iterable<TranscriptKind> coreKinds;

    public static Iterable<TranscriptKind> selectableKinds;

    public static Iterable<TranscriptKind> allKinds;

    static {
        // The second call starts at the count returned by the first, so both blocks fill one array
        // in order; the assignments below read slots 0 through 15.
        String[] texts = new String[16];
        int count = decodeBlock("", 15, 106, texts, 0);
        decodeBlock("", 22, 87, texts, count);

        PRIMARY_CODE = texts[15];
        // Uses the same text as key and short label. It goes into the selectable lists but not
        // into coreKinds or allKinds, so findByKey never returns it.
        UNSPECIFIED = new TranscriptKind(PRIMARY_CODE, PRIMARY_CODE, texts[7]);
        STANDARD = new TranscriptKind(NavItem.homeItem, texts[0]);
        PARTIAL = new TranscriptKind(NavItem.learningItem, texts[9]);
        FULL = new TranscriptKind(NavItem.messageItem, texts[3]);
        EXTENDED = new TranscriptKind(NavItem.archiveItem, texts[10]);

        ADVANCED = new TranscriptKind(texts[11], texts[4], texts[14]);
        SPECIAL = new TranscriptKind(texts[12], texts[13], texts[2]);
        LEGACY = new TranscriptKind(texts[8], texts[6], texts[1]);

        coreKinds =
                Iterables.unmodifiableIterable(Arrays.asList(STANDARD, PARTIAL, FULL, EXTENDED));

        selectableKinds =
                Iterables.unmodifiableIterable(
                        Arrays.asList(UNSPECIFIED, STANDARD, PARTIAL, FULL, EXTENDED));

        allKinds =
                Iterables.unmodifiableIterable(
                        Iterables.concat(coreKinds, Arrays.asList(ADVANCED,
                                SPECIAL, LEGACY)));
    }

    // A block holds consecutive encoded texts: the first has the given length, each later one is preceded by its length
    private static int decodeBlock(String encoded, int firstLength, int seed, String[] target, int count) {
        int length = encoded.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            // Trace for a six-character block with firstLength 2: chars 0–1 form the first text,
            // and pos becomes 2. The char at position 2 gives the next length, say 3, and pos++
            // skips it. Chars 3–5 form the second text, pos reaches 6, and the method returns
            // count plus 2.
            pos++;
            target[count++] = decodeText(encoded.substring(pos, pos + chunkLength), seed);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            // The length is the char's numeric value; a length that runs past the end makes
            // substring throw, and target's size is not checked.
            chunkLength = encoded.charAt(pos);
        }
    }

    private static String decodeText(String encoded, int seed) {
        int[] keys = {109, 185, 196, 124, 39, 209, 66};
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (seed ^ keys[index % 7]));
        }
        return new String(chars).intern();
    }

    private final String key;
    private final String shortLabel;
    private final String resourceKey;

    private TranscriptKind(final String kname_, final String sLabel_, final String resKey_){
        this.key = kname_;
        this.shortLabel = sLabel_;
        this.resourceKey = resKey_;
    }

    private TranscriptKind(final NavItem aItem_, final String sLabel_){
        this(aItem_.getCode(), sLabel_, aItem_.getResourceKey());
    }

    public String getKey(){
        return key;
    }

    public String getShortLabel(){
        return shortLabel;
    }

    public String getResourceKey(){
        return resourceKey;
    }

    public String localize(Locale currentLocale) {
        return LocaleBundles.getString2(resourceKey, currentLocale);
    }

    /**
     * A null state counts as extended kinds disabled and yields the four core kinds.
     */
    public static Iterable<TranscriptKind> listKinds(AppState appState) {
        if(appState != null && appState.getSettings().isExtendedKindsEnabled()) {
            return allKinds;
        }

        return coreKinds;
    }

    public static Iterable<TranscriptKind> listSelectableKinds(AppState appState) {
        if(appState != null && appState.getSettings().isExtendedKindsEnabled()) {
            // Builds a new eight-kind view on each call, with UNSPECIFIED first; otherwise the
            // prebuilt five-kind list is returned.
            return Iterables.concat(Arrays.asList(UNSPECIFIED), allKinds);
        }

        return selectableKinds;
    }

    /**
     * Unlike the list methods, this needs a non-null appState. The first case-insensitive match in
     * list order wins, and a null key matches nothing.
     */
    public static Optional<TranscriptKind> findByKey(AppState appState, String key) {
        Iterable<TranscriptKind> theKinds = appState.getSettings().isExtendedKindsEnabled() ? allKinds : coreKinds;
        for (TranscriptKind kind : theKinds) {
            if (kind.getKey().equalsIgnoreCase(key)) {
                return Optional.of(kind);
            }
        }

        return Optional.absent();
    }

    /**
     * Returns java.util.Optional, whereas findByKey returns Guava's Optional; unlike findByKey, it
     * can match the unspecified kind.
     */
    public static java.util.Optional<TranscriptKind> findByShortLabel(AppState appState, String shortLabel_) {
        Iterable<TranscriptKind> theKinds = appState.getSettings().isExtendedKindsEnabled()
                ? Iterables.concat(Arrays.asList(UNSPECIFIED), allKinds) : selectableKinds;
        for (TranscriptKind kind : theKinds) {
            if (kind.getShortLabel().equalsIgnoreCase(shortLabel_)) {
                return java.util.Optional.of(kind);
            }
        }

        return java.util.Optional.empty();
    }
}

/*
 * Keeps a Lucene document index and a matching facet taxonomy in two directories, each either on
 * disk under the data path or in memory, and serves searches over both through one
 * SearcherTaxonomyManager. The constructor opens both directories, clears an on-disk index whose
 * format is too old, and commits both so readers can open; only then does it build the manager.
 * Every write method is synchronized, opens a short-lived IndexWriter, closes it to commit, and
 * then refreshes the manager so later acquires see the change. A small static string table,
 * decoded on first use and cached, supplies the constants for the in-memory check, the log text
 * and NAME_SENTINEL.
 */
package com.lorlator.core.index;

import com.lorlator.core.Info;
import com.lorlator.util.log.AppLogger;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexFormatTooOldException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Owns the two directories and the searcher manager, and close releases all three. The getters
 * hand out these same shared objects, so closing one through a getter affects this instance too.
 * finalize calls close for instances that are dropped without being closed.
 */
public class TaxonomyIndex implements Closeable {
    /**
     * Holds the documents. Writers are opened on it one at a time, because Lucene's write lock
     * admits only a single IndexWriter per directory.
     */
    private final Directory indexDirectory;
    /**
     * Holds the facet taxonomy. In this class it is written only by commitAll, which creates an
     * empty taxonomy when none exists yet.
     */
    private final Directory taxonomyDirectory;
    /**
     * Pairs an index searcher with a taxonomy reader taken at the same point. It sees only
     * committed changes, so every write here is followed by maybeRefresh.
     */
    private final SearcherTaxonomyManager searcherManager;
    /**
     * Raw entries unpacked by the static initializer, indexed by the slot that decryptString
     * derives from its id.
     */
    private static final String[] encodedStrings;
    /**
     * Per-slot cache filled by decryptString so that each entry is decoded once. It has the same
     * length, 3, as encodedStrings.
     */
    private static final String[] decodedStrings;

    /**
     * Opens the index and taxonomy directories, prepares them and creates the searcher manager.
     */
    public TaxonomyIndex(Info info, String indexSub, Optional<String> taxonomySub, SearcherFactory searcherFactory) {
        // Optional.of rejects a null indexSub with NullPointerException. The index therefore
        // always gets a name, and it lives in memory only when that name equals the table constant
        // checked in openDirectory.
        this.indexDirectory = this.openDirectory(info, Optional.of(indexSub));
        // An empty taxonomySub puts the taxonomy in memory even when the index is on disk.
        this.taxonomyDirectory = openDirectory(info, taxonomySub);
        // This must run after both directories are set and before the manager is built. The
        // manager opens readers on both directories, and Lucene cannot open a reader on a
        // directory that has no commit.
        initialize();
        try {
            this.searcherManager =
                    new SearcherTaxonomyManager(indexDirectory, taxonomyDirectory, searcherFactory);
        } catch (IOException e) {
            // Wraps the IOException as unchecked, so the constructor declares no checked exception
            // and the caller receives no instance.
            throw new RuntimeException(e);
        }
    }

    /**
     * @return the number of indexed documents
     */
    public int countDocuments() throws IOException {
        // Stays null if acquire throws, which the finally block uses to skip the release.
        SearcherTaxonomyManager.SearcherAndTaxonomy taxonomy = null;
        final SearcherTaxonomyManager taxonomyManager = getSearcherManager();

        try {
            // acquire takes a reference on the current searcher/taxonomy pair. That reference must
            // be released exactly once, or the underlying readers are never freed.
            taxonomy = taxonomyManager.acquire();
            // numDocs excludes deleted documents and counts as of the last refresh. For example,
            // after addDocuments puts three documents into an empty index and its refresh has run,
            // this returns 3.
            return taxonomy.searcher.getIndexReader().numDocs();
        } finally {
            if (taxonomy != null) {
                taxonomyManager.release(taxonomy);
            }
        }
    }


    /**
     * Returns the shared directory, not a copy; close() closes it.
     */
    public Directory getIndexDirectory() {
        return this.indexDirectory;
    }

    /**
     * Anyone who acquires from this manager must release what they took, as countDocuments does.
     */
    public SearcherTaxonomyManager getSearcherManager() {
        return searcherManager;
    }

    /**
     * Set in the static initializer from table slot 1 (24836 xor 0x6105 = 1), after both tables
     * exist.
     */
    public static final String NAME_SENTINEL;

    /**
     * Adds all docs in one writer session. With deleteAll the writer opens in CREATE mode, so once
     * it closes the committed index holds only these docs. The refresh runs in finally even when
     * adding fails. An AlreadyClosedException from a manager that close() has already shut down is
     * ignored, so the write's own outcome stands.
     */
    public synchronized void addDocuments(Iterable<Document> docs, boolean deleteAll, Analyzer analyzer) throws IOException {
        // Try-with-resources closes the writer on both the normal and the exception path, and
        // closing the writer commits.
        try (IndexWriter indexWriter = openWriter(deleteAll, analyzer)) {
            indexWriter.addDocuments(docs);
        } finally {
            if (searcherManager != null) {
                try {
                    searcherManager.maybeRefresh();
                } catch (AlreadyClosedException ace) {
                    // the manager has already been closed
                }
            }
        }
    }

    /**
     * Builds a fresh writer for each call, and the caller must close it. CREATE discards the
     * existing documents at the writer's first commit. CREATE_OR_APPEND keeps them, or creates an
     * index if none exists.
     */
    private final IndexWriter openWriter(boolean deleteAll, Analyzer analyzer) throws IOException {
        IndexWriterConfig writerConf = new IndexWriterConfig(analyzer);
        if (deleteAll) {
            writerConf.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
        } else {
            writerConf.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
        }
        // Lucene fails this constructor if another writer already holds the directory's lock; the
        // synchronized callers keep this class from opening two at once.
        return new IndexWriter(indexDirectory, writerConf);
    }

    /**
     * Deletes every document that contains any of the given terms. Terms are matched exactly and
     * not run through the analyzer, so they must equal the tokens as indexed. An empty collection
     * deletes nothing but still opens and closes a writer and refreshes.
     */
    public final synchronized void deleteByTerms(Collection<Term> terms, Analyzer analyzer) throws IOException {
        try (IndexWriter indexWriter = openWriter(false, analyzer)) {
            // Copies the collection into an array because deleteDocuments takes Term varargs.
            indexWriter.deleteDocuments(terms.toArray(new Term[terms.size()]));
        } finally {
            if (searcherManager != null) {
                try {
                    searcherManager.maybeRefresh();
                } catch (AlreadyClosedException ace) {
                    // the manager has already been closed
                }
            }
        }
    }

    /**
     * Deletes every document the query matches, then refreshes the same way addDocuments does.
     */
    public final synchronized void deleteByQuery(Query query, Analyzer analyzer) throws IOException {
        try (IndexWriter indexWriter = openWriter(false, analyzer)) {
            indexWriter.deleteDocuments(query);
        } finally {
            if (searcherManager != null) {
                try {
                    searcherManager.maybeRefresh();
                } catch (AlreadyClosedException ace) {
                    // the manager has already been closed
                }
            }
        }
    }

    /**
     * The deletion and the addition share one writer session and one commit, so a refreshed
     * searcher sees both or neither. Lucene applies the buffered term deletes only to documents
     * indexed before the delete call, so new docs carrying the same terms survive. Example: terms
     * {id:7} with one new id:7 doc leave exactly one id:7 document.
     */
    public synchronized void replaceDocuments(Collection<Term> terms, Iterable<Document> docs , Analyzer analyzer) throws IOException {
        try (IndexWriter indexWriter = openWriter(false, analyzer)) {
            indexWriter.deleteDocuments(terms.toArray(new Term[terms.size()]));
            indexWriter.addDocuments(docs);
        } finally {
            if (searcherManager != null) {
                try {
                    searcherManager.maybeRefresh();
                } catch (AlreadyClosedException ace) {
                    // the manager has already been closed
                }
            }
        }
    }

    /**
     * Package-private; returns the same shared instance that close() closes.
     */
    Directory getTaxonomyDirectory() {
        return this.taxonomyDirectory;
    }

    /**
     * Returns an in-memory directory when no path is given or when the path equals table slot 2
     * (24839 xor 0x6105 = 2). Otherwise it opens the named subdirectory of info.getDataPath().
     * Anything written to an in-memory directory is gone once it is closed.
     */
    private Directory openDirectory(Info info, Optional<String> directoryPath) {
        try {
            if (!directoryPath.isPresent() || directoryPath.get().equals(decryptString(24839, -7001))) {
                return new RAMDirectory();
            }
            return FSDirectory.open(Paths.get(info.getDataPath(), directoryPath.get()));
        } catch (IOException e) {
            // Rethrows the IOException as unchecked so the field assignments in the constructor
            // need no handler.
            throw new RuntimeException(e);
        }

    }

    private void initialize() {
        try {
            // A new in-memory directory cannot hold an old-format index, so the format check is
            // needed only on disk.
            if (!(this.indexDirectory instanceof RAMDirectory)) {
                // A null analyzer is enough because this writer adds no documents.
                // CREATE_OR_APPEND leaves an existing index intact.
                IndexWriterConfig indexWriterConf =
                        new IndexWriterConfig(null).setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
                try (IndexWriter indexWriter = new IndexWriter(indexDirectory, indexWriterConf)) {
                    // Opening the writer is the step that raises IndexFormatTooOldException. The
                    // supplier leaves building the message with describe to AppLogger.
                    AppLogger.getInstance().log(() -> describe(indexWriter));
                } catch (IndexFormatTooOldException e) {
                    // The old index is deleted file by file rather than converted, so its
                    // documents are lost. The taxonomy directory is left as it is.
                    clearDirectory(this.indexDirectory);
                }
            }
            // Runs for both on-disk and in-memory directories, so even a brand-new directory ends
            // up with a commit.
            commitAll();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void commitAll() throws IOException {
        // Both writers use open modes that keep existing content, so this writes an empty commit
        // where none exists and changes nothing else. Try-with-resources closes them in reverse
        // order, the taxonomy writer first.
        IndexWriterConfig indexWriterConf = new IndexWriterConfig(null).setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);

        try (IndexWriter indexWriter = new IndexWriter(indexDirectory, indexWriterConf);
             DirectoryTaxonomyWriter taxonomyWriter = new DirectoryTaxonomyWriter(taxonomyDirectory)) {
            // The index is committed before the taxonomy. If either commit throws, both writers
            // are still closed.
            indexWriter.commit();
            taxonomyWriter.commit();
        }
    }

    /**
     * Deletes every file that listAll reports, leaving an empty directory so that the following
     * commitAll starts a new index.
     */
    private void clearDirectory(Directory directory) throws IOException {
        for (String file : directory.listAll()) {
            directory.deleteFile(file);
        }
    }


    @Override
    public void close() throws IOException {
        // Closes the manager before the directories, because its readers read from them. If any
        // close throws, the finally block closes all three again quietly so the rest are still
        // released. closeQuietly swallows IOException and accepts null.
        try {
            if (this.searcherManager != null) {
                this.searcherManager.close();
            }
            this.indexDirectory.close();
            this.taxonomyDirectory.close();
        } finally {
            IOUtils.closeQuietly(this.searcherManager);
            IOUtils.closeQuietly(this.indexDirectory);
            IOUtils.closeQuietly(this.taxonomyDirectory);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Acts as a backstop for instances dropped without close. super.finalize runs even if
        // close throws.
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Builds the log line from the directory's toString, table slot 0 (24837 xor 0x6105 = 0) and
     * the writer's document count.
     */
    private String describe(IndexWriter indexWriter) {
        return this.indexDirectory.toString() +
                decryptString(24837, 17106) + indexWriter.numDocs();
    }

    /**
     * Returns the table entry for id, decoding it on the first request and caching the result. The
     * slot comes from id; the starting keys come from seed and the entry's first character.
     */
    private static String decryptString(int id, int seed) {
        // Only ids 24837, 24836 and 24839 land in the three slots, giving 0, 1 and 2. For example,
        // 24839 xor 24837 = 2.
        final int index = (id ^ 0x6105) & 65535;
        // A cache hit returns the stored interned instance without decoding again.
        if (TaxonomyIndex.decodedStrings[index] != null) {
            return TaxonomyIndex.decodedStrings[index];
        }
        // toCharArray gives a new array, so decoding leaves the raw entry unchanged.
        final char[] chars = TaxonomyIndex.encodedStrings[index].toCharArray();
        int key = 0;
        // The low byte of the first raw character selects base from this table. There is a case
        // for every value from 0 to 255, so key is always assigned.
        switch (chars[0] & 255) {
            case 0: {
                key = 219;
                break;
            }
            case 1: {
                key = 217;
                break;
            }
            case 2: {
                key = 172;
                break;
            }
            case 3: {
                key = 154;
                break;
            }
            case 4: {
                key = 77;
                break;
            }
            case 5: {
                key = 145;
                break;
            }
            case 6: {
                key = 63;
                break;
            }
            case 7: {
                key = 132;
                break;
            }
            case 8: {
                key = 235;
                break;
            }
            case 9: {
                key = 33;
                break;
            }
            case 10: {
                key = 131;
                break;
            }
            case 11: {
                key = 24;
                break;
            }
            case 12: {
                key = 49;
                break;
            }
            case 13: {
                key = 34;
                break;
            }
            case 14: {
                key = 86;
                break;
            }
            case 15: {
                key = 238;
                break;
            }
            case 16: {
                key = 35;
                break;
            }
            case 17: {
                key = 200;
                break;
            }
            case 18: {
                key = 16;
                break;
            }
            case 19: {
                key = 176;
                break;
            }
            case 20: {
                key = 64;
                break;
            }
            case 21: {
                key = 78;
                break;
            }
            case 22: {
                key = 184;
                break;
            }
            case 23: {
                key = 149;
                break;
            }
            case 24: {
                key = 27;
                break;
            }
            case 25: {
                key = 29;
                break;
            }
            case 26: {
                key = 189;
                break;
            }
            case 27: {
                key = 81;
                break;
            }
            case 28: {
                key = 116;
                break;
            }
            case 29: {
                key = 117;
                break;
            }
            case 30: {
                key = 99;
                break;
            }
            case 31: {
                key = 127;
                break;
            }
            case 32: {
                key = 20;
                break;
            }
            case 33: {
                key = 181;
                break;
            }
            case 34: {
                key = 194;
                break;
            }
            case 35: {
                key = 48;
                break;
            }
            case 36: {
                key = 17;
                break;
            }
            case 37: {
                key = 224;
                break;
            }
            case 38: {
                key = 11;
                break;
            }
            case 39: {
                key = 208;
                break;
            }
            case 40: {
                key = 213;
                break;
            }
            case 41: {
                key = 79;
                break;
            }
            case 42: {
                key = 241;
                break;
            }
            case 43: {
                key = 114;
                break;
            }
            case 44: {
                key = 229;
                break;
            }
            case 45: {
                key = 234;
                break;
            }
            case 46: {
                key = 41;
                break;
            }
            case 47: {
                key = 111;
                break;
            }
            case 48: {
                key = 4;
                break;
            }
            case 49: {
                key = 175;
                break;
            }
            case 50: {
                key = 161;
                break;
            }
            case 51: {
                key = 133;
                break;
            }
            case 52: {
                key = 166;
                break;
            }
            case 53: {
                key = 51;
                break;
            }
            case 54: {
                key = 18;
                break;
            }
            case 55: {
                key = 135;
                break;
            }
            case 56: {
                key = 231;
                break;
            }
            case 57: {
                key = 92;
                break;
            }
            case 58: {
                key = 124;
                break;
            }
            case 59: {
                key = 137;
                break;
            }
            case 60: {
                key = 237;
                break;
            }
            case 61: {
                key = 177;
                break;
            }
            case 62: {
                key = 110;
                break;
            }
            case 63: {
                key = 244;
                break;
            }
            case 64: {
                key = 28;
                break;
            }
            case 65: {
                key = 227;
                break;
            }
            case 66: {
                key = 115;
                break;
            }
            case 67: {
                key = 223;
                break;
            }
            case 68: {
                key = 94;
                break;
            }
            case 69: {
                key = 233;
                break;
            }
            case 70: {
                key = 170;
                break;
            }
            case 71: {
                key = 134;
                break;
            }
            case 72: {
                key = 31;
                break;
            }
            case 73: {
                key = 240;
                break;
            }
            case 74: {
                key = 212;
                break;
            }
            case 75: {
                key = 198;
                break;
            }
            case 76: {
                key = 71;
                break;
            }
            case 77: {
                key = 152;
                break;
            }
            case 78: {
                key = 207;
                break;
            }
            case 79: {
                key = 98;
                break;
            }
            case 80: {
                key = 108;
                break;
            }
            case 81: {
                key = 55;
                break;
            }
            case 82: {
                key = 96;
                break;
            }
            case 83: {
                key = 128;
                break;
            }
            case 84: {
                key = 196;
                break;
            }
            case 85: {
                key = 65;
                break;
            }
            case 86: {
                key = 8;
                break;
            }
            case 87: {
                key = 214;
                break;
            }
            case 88: {
                key = 83;
                break;
            }
            case 89: {
                key = 13;
                break;
            }
            case 90: {
                key = 84;
                break;
            }
            case 91: {
                key = 253;
                break;
            }
            case 92: {
                key = 174;
                break;
            }
            case 93: {
                key = 209;
                break;
            }
            case 94: {
                key = 80;
                break;
            }
            case 95: {
                key = 225;
                break;
            }
            case 96: {
                key = 5;
                break;
            }
            case 97: {
                key = 9;
                break;
            }
            case 98: {
                key = 178;
                break;
            }
            case 99: {
                key = 191;
                break;
            }
            case 100: {
                key = 61;
                break;
            }
            case 101: {
                key = 248;
                break;
            }
            case 102: {
                key = 46;
                break;
            }
            case 103: {
                key = 50;
                break;
            }
            case 104: {
                key = 103;
                break;
            }
            case 105: {
                key = 255;
                break;
            }
            case 106: {
                key = 43;
                break;
            }
            case 107: {
                key = 130;
                break;
            }
            case 108: {
                key = 242;
                break;
            }
            case 109: {
                key = 129;
                break;
            }
            case 110: {
                key = 165;
                break;
            }
            case 111: {
                key = 113;
                break;
            }
            case 112: {
                key = 38;
                break;
            }
            case 113: {
                key = 204;
                break;
            }
            case 114: {
                key = 163;
                break;
            }
            case 115: {
                key = 148;
                break;
            }
            case 116: {
                key = 136;
                break;
            }
            case 117: {
                key = 70;
                break;
            }
            case 118: {
                key = 226;
                break;
            }
            case 119: {
                key = 205;
                break;
            }
            case 120: {
                key = 0;
                break;
            }
            case 121: {
                key = 68;
                break;
            }
            case 122: {
                key = 91;
                break;
            }
            case 123: {
                key = 254;
                break;
            }
            case 124: {
                key = 122;
                break;
            }
            case 125: {
                key = 158;
                break;
            }
            case 126: {
                key = 251;
                break;
            }
            case 127: {
                key = 142;
                break;
            }
            case 128: {
                key = 25;
                break;
            }
            case 129: {
                key = 97;
                break;
            }
            case 130: {
                key = 164;
                break;
            }
            case 131: {
                key = 239;
                break;
            }
            case 132: {
                key = 171;
                break;
            }
            case 133: {
                key = 7;
                break;
            }
            case 134: {
                key = 90;
                break;
            }
            case 135: {
                key = 30;
                break;
            }
            case 136: {
                key = 180;
                break;
            }
            case 137: {
                key = 250;
                break;
            }
            case 138: {
                key = 15;
                break;
            }
            case 139: {
                key = 39;
                break;
            }
            case 140: {
                key = 216;
                break;
            }
            case 141: {
                key = 157;
                break;
            }
            case 142: {
                key = 107;
                break;
            }
            case 143: {
                key = 125;
                break;
            }
            case 144: {
                key = 192;
                break;
            }
            case 145: {
                key = 62;
                break;
            }
            case 146: {
                key = 147;
                break;
            }
            case 147: {
                key = 120;
                break;
            }
            case 148: {
                key = 159;
                break;
            }
            case 149: {
                key = 141;
                break;
            }
            case 150: {
                key = 247;
                break;
            }
            case 151: {
                key = 183;
                break;
            }
            case 152: {
                key = 211;
                break;
            }
            case 153: {
                key = 221;
                break;
            }
            case 154: {
                key = 144;
                break;
            }
            case 155: {
                key = 188;
                break;
            }
            case 156: {
                key = 93;
                break;
            }
            case 157: {
                key = 193;
                break;
            }
            case 158: {
                key = 162;
                break;
            }
            case 159: {
                key = 153;
                break;
            }
            case 160: {
                key = 139;
                break;
            }
            case 161: {
                key = 89;
                break;
            }
            case 162: {
                key = 168;
                break;
            }
            case 163: {
                key = 47;
                break;
            }
            case 164: {
                key = 169;
                break;
            }
            case 165: {
                key = 45;
                break;
            }
            case 166: {
                key = 102;
                break;
            }
            case 167: {
                key = 76;
                break;
            }
            case 168: {
                key = 53;
                break;
            }
            case 169: {
                key = 199;
                break;
            }
            case 170: {
                key = 105;
                break;
            }
            case 171: {
                key = 74;
                break;
            }
            case 172: {
                key = 155;
                break;
            }
            case 173: {
                key = 12;
                break;
            }
            case 174: {
                key = 87;
                break;
            }
            case 175: {
                key = 22;
                break;
            }
            case 176: {
                key = 185;
                break;
            }
            case 177: {
                key = 52;
                break;
            }
            case 178: {
                key = 37;
                break;
            }
            case 179: {
                key = 82;
                break;
            }
            case 180: {
                key = 252;
                break;
            }
            case 181: {
                key = 10;
                break;
            }
            case 182: {
                key = 1;
                break;
            }
            case 183: {
                key = 232;
                break;
            }
            case 184: {
                key = 101;
                break;
            }
            case 185: {
                key = 195;
                break;
            }
            case 186: {
                key = 32;
                break;
            }
            case 187: {
                key = 249;
                break;
            }
            case 188: {
                key = 72;
                break;
            }
            case 189: {
                key = 36;
                break;
            }
            case 190: {
                key = 23;
                break;
            }
            case 191: {
                key = 58;
                break;
            }
            case 192: {
                key = 121;
                break;
            }
            case 193: {
                key = 243;
                break;
            }
            case 194: {
                key = 14;
                break;
            }
            case 195: {
                key = 85;
                break;
            }
            case 196: {
                key = 173;
                break;
            }
            case 197: {
                key = 54;
                break;
            }
            case 198: {
                key = 67;
                break;
            }
            case 199: {
                key = 73;
                break;
            }
            case 200: {
                key = 210;
                break;
            }
            case 201: {
                key = 75;
                break;
            }
            case 202: {
                key = 187;
                break;
            }
            case 203: {
                key = 156;
                break;
            }
            case 204: {
                key = 146;
                break;
            }
            case 205: {
                key = 167;
                break;
            }
            case 206: {
                key = 215;
                break;
            }
            case 207: {
                key = 138;
                break;
            }
            case 208: {
                key = 182;
                break;
            }
            case 209: {
                key = 151;
                break;
            }
            case 210: {
                key = 228;
                break;
            }
            case 211: {
                key = 179;
                break;
            }
            case 212: {
                key = 42;
                break;
            }
            case 213: {
                key = 126;
                break;
            }
            case 214: {
                key = 109;
                break;
            }
            case 215: {
                key = 88;
                break;
            }
            case 216: {
                key = 218;
                break;
            }
            case 217: {
                key = 206;
                break;
            }
            case 218: {
                key = 6;
                break;
            }
            case 219: {
                key = 3;
                break;
            }
            case 220: {
                key = 95;
                break;
            }
            case 221: {
                key = 202;
                break;
            }
            case 222: {
                key = 160;
                break;
            }
            case 223: {
                key = 106;
                break;
            }
            case 224: {
                key = 119;
                break;
            }
            case 225: {
                key = 143;
                break;
            }
            case 226: {
                key = 201;
                break;
            }
            case 227: {
                key = 44;
                break;
            }
            case 228: {
                key = 59;
                break;
            }
            case 229: {
                key = 150;
                break;
            }
            case 230: {
                key = 112;
                break;
            }
            case 231: {
                key = 40;
                break;
            }
            case 232: {
                key = 140;
                break;
            }
            case 233: {
                key = 56;
                break;
            }
            case 234: {
                key = 100;
                break;
            }
            case 235: {
                key = 186;
                break;
            }
            case 236: {
                key = 21;
                break;
            }
            case 237: {
                key = 26;
                break;
            }
            case 238: {
                key = 203;
                break;
            }
            case 239: {
                key = 66;
                break;
            }
            case 240: {
                key = 197;
                break;
            }
            case 241: {
                key = 19;
                break;
            }
            case 242: {
                key = 60;
                break;
            }
            case 243: {
                key = 123;
                break;
            }
            case 244: {
                key = 2;
                break;
            }
            case 245: {
                key = 236;
                break;
            }
            case 246: {
                key = 220;
                break;
            }
            case 247: {
                key = 69;
                break;
            }
            case 248: {
                key = 190;
                break;
            }
            case 249: {
                key = 57;
                break;
            }
            case 250: {
                key = 230;
                break;
            }
            case 251: {
                key = 104;
                break;
            }
            case 252: {
                key = 222;
                break;
            }
            case 253: {
                key = 245;
                break;
            }
            case 254: {
                key = 118;
                break;
            }
            case 255: {
                key = 246;
                break;
            }
        }
        final int base = key;
        // Takes the low byte of seed minus base, wrapped into 0..255. Example: seed 2709 is 0x0A95
        // with low byte 149; with a base of 200 this gives 149 - 200 + 256 = 205.
        int evenKey = (seed & 255) - base;
        if (evenKey < 0) {
            evenKey += 256;
        }
        // Takes the high byte of the seed's lower 16 bits minus base, wrapped the same way. Seed
        // 2709 gives 10 - 200 + 256 = 66 for base 200. A negative seed works through its 16-bit
        // pattern: -7001 & 0xFFFF = 58535 = 0xE4A7, so its bytes are 228 and 167.
        int oddKey = ((seed & 0xFFFF) >>> 8) - base;
        if (oddKey < 0) {
            oddKey += 256;
        }
        // even and odd positions use separate rolling keys fed by the decoded characters
        for (int i = 0; i < chars.length; ++i) {
            if (i % 2 == 0) {
                // Each character is XORed with the current key for its position's parity.
                chars[i] = (char) (chars[i] ^ evenKey);
                // Rotates the 8-bit key right by 3, then mixes in the just-decoded character. Each
                // later key therefore depends on all earlier output of the same parity. Example:
                // 205 (11001101) rotates to 185 (10111001) and is then XORed with the character
                // and masked to 8 bits.
                evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            }
            else {
                chars[i] = (char) (chars[i] ^ oddKey);
                // Works the same way as the even branch but updates the odd-position key.
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
        }
        // Interned and stored so that later calls return it straight from the cache.
        TaxonomyIndex.decodedStrings[index] = new String(chars).intern();
        return TaxonomyIndex.decodedStrings[index];
    }
    static {
        // unpacks the length-prefixed string table
        String[] unpacked = new String[3];
        // Counts the entries filled so far, which is also the next free slot in unpacked.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is fixed at 36, the code of '$'. Every later chunk is preceded
        // by one character holding its length.
        char chunkLength = '$';
        // Starts at -1 because each pass first skips one character: nothing before the first
        // chunk, and the length character before each later one.
        int offset = -1;
        while (true) {
            offset++;
            // Copies the current chunk of chunkLength characters starting at offset.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the position within the chunk and restarts at
                // 0 for each chunk.
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 180;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                // Each character is XORed with 202 ^ mask. For example, position 0 uses 202 ^ 40 =
                // 226 and position 3 uses 202 ^ 180 = 126.
                chars[pos] = (char) (chars[pos] ^ (202 ^ mask));
                pos++;
            } while (pos < chars.length);
            // Chunks are stored in order, so chunk k becomes slot k, matching the slots
            // decryptString computes.
            unpacked[count++] = new String(chars).intern();
            // Moves offset to the character just after the chunk, and the loop ends once that
            // reaches the end of packed.
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            // The code value of that character is the next chunk's length.
            chunkLength = packed.charAt(offset);
        }
        encodedStrings = unpacked;
        // The cache starts empty, with one slot per entry.
        decodedStrings = new String[3];
        // This line must come after both tables are assigned, because decryptString reads them. Id
        // 24836 selects slot 1.
        NAME_SENTINEL = decryptString(24836, 2709);
    }
}

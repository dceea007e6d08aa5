/*
 * Builds a search index in two phases: it builds record classes from settings loaded over the
 * connection and runs each class's task on its own pool thread, then, once the pool stops, merges
 * the indexer's directory collection into the index store with a new Lucene IndexWriter and
 * disposes of those directories. That collection is the shared state: it is cleared before any
 * task starts and read only after the pool is shut down.
 */
package com.lorlator.core.index;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;

import com.lorlator.clock.Config;
import com.lorlator.dao.appl.SettingsDao;

class IndexBuildTask implements Runnable {
  final Connection connection;
  final Config options;
  /**
   * Both flags are handed unchanged to every record class task.
   */
  final boolean overwrite;
  final boolean compact;
  final IndexManager indexer;
  private static final String threadNameFormat;

  // decodes the thread name format used by the worker pool
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 153;
          break;
        case 1:
          key = 162;
          break;
        case 2:
          key = 66;
          break;
        case 3:
          key = 106;
          break;
        case 4:
          key = 85;
          break;
        case 5:
          key = 74;
          break;
        default:
          key = 219;
          break;
      }
      chars[index] = (char) (chars[index] ^ (12 ^ key));
      index++;
    } while (index < chars.length);
    threadNameFormat = new String(chars).intern();
  }

  IndexBuildTask(IndexManager indexer, Connection connection, Config options, boolean overwrite,
      boolean compact) {

    this.indexer = indexer;
    this.connection = connection;
    this.options = options;
    this.overwrite = overwrite;
    this.compact = compact;
  }

  @Override
  public final void run() {
    List<RecordClass> recordClasses;
    ExecutorService exec;
    RecordClass recordClass;

    int[] flags = IndexFlags.current();
    // Cleared first so directories left from an earlier run are not merged again below.
    IndexManager.getDirectories(indexer).clear();

    Map settings = (new SettingsDao(connection).load(100000));
    recordClasses = IndexManager.createRecordClasses(indexer, settings);
    // One thread per record class lets all class tasks run at once; an empty list makes
    // newFixedThreadPool throw IllegalArgumentException, which leaves run because this point is
    // outside both try blocks.
    exec = Executors.newFixedThreadPool(recordClasses.size(),
        (new ThreadFactoryBuilder().setNameFormat(threadNameFormat)).build());

    for (Iterator<RecordClass> iterator = recordClasses.iterator(); iterator
        .hasNext();) {
      recordClass = iterator.next();

      exec.execute(recordClass.createTask(connection, options, overwrite, compact));

      if (flags == null)
        break;
    }
    try {
      exec.shutdown();

      // Waits until every submitted task ends or one day passes; the returned timeout flag is not
      // examined and interruption is swallowed.
      exec.awaitTermination(1L, TimeUnit.DAYS);

    } catch (Exception ignored) {
    }

    try {

      // A null analyzer suffices because addIndexes copies already built segments instead of
      // analyzing documents.
      IndexWriterConfig writerConfig = new IndexWriterConfig(null);

      // CREATE replaces whatever index already exists in the store's directory.
      writerConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
      writerConfig.setRAMBufferSizeMB(1000.0D);

      IndexWriter writer = new IndexWriter(indexer.indexStore.getDirectory(),
          writerConfig);
      // Hand-written form of try-with-resources: a failure while closing is attached as suppressed
      // to the merge failure instead of hiding it.
      Throwable primaryException = null;
      try {
        writer.addIndexes((IndexManager.getDirectories(indexer)).toArray(new Directory[IndexManager.getDirectories(indexer).size()]));
      } catch (Throwable e) {
        primaryException = e;
        throw e;
      } finally {

        if (writer != null)
          if (primaryException != null)
            try {
              writer.close();
            } catch (Throwable closeException) {
              primaryException.addSuppressed(closeException);
            }
          else
            writer.close();
      }
      for (Directory directory : (IndexManager.getDirectories(indexer)))

      {
        // Each source directory is released once its content lives in the merged index.
        IndexManager.disposeDirectory(indexer, directory);
        if (flags == null) {
          break;
        }
      }
      System.gc();

    } catch (Exception ignored) {
    }
  }
}

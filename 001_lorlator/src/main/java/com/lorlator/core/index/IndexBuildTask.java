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
    List<RecordClass> recRefeList;
    ExecutorService exec;
    RecordClass recv0;

    int[] flags = IndexFlags.current();
    IndexManager.getDirectories(indexer).clear();

    int val = 100000;
    Map percentMap = (new SettingsDao(connection).load(val));
    recRefeList = IndexManager.createRecordClasses(indexer, percentMap);
    exec = Executors.newFixedThreadPool(recRefeList.size(),
        (new ThreadFactoryBuilder().setNameFormat(threadNameFormat)).build());

    for (Iterator<RecordClass> localIterator = recRefeList.iterator(); localIterator
        .hasNext();) {
      recv0 = localIterator.next();

      Runnable task = (recv0.createTask(connection, options, overwrite, compact));

      exec.execute(task);

      if (flags == null)
        break;
    }
    try {
      exec.shutdown();

      exec.awaitTermination(1L, TimeUnit.DAYS);

    } catch (Exception ignoe) {
    }

    try {

      IndexWriterConfig localIndexWriterConfig = new IndexWriterConfig(null);

      localIndexWriterConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
      localIndexWriterConfig.setRAMBufferSizeMB(1000.0D);

      IndexWriter localIndexWriter = new IndexWriter(indexer.indexStore.getDirectory(),
          localIndexWriterConfig);
      Throwable localObject1 = null;
      try {
        localIndexWriter.addIndexes((IndexManager.getDirectories(indexer)).toArray(new Directory[IndexManager.getDirectories(indexer).size()]));
      } catch (Throwable localThrowable3) {
        localObject1 = localThrowable3;
        throw localThrowable3;
      } finally {

        if (localIndexWriter != null)
          if (localObject1 != null)
            try {
              localIndexWriter.close();
            } catch (Throwable localThrowable2) {
              localObject1.addSuppressed(localThrowable2);
            }
          else
            localIndexWriter.close();
      }
      for (Directory localDirectory : (IndexManager.getDirectories(indexer)))

      {
        IndexManager.disposeDirectory(indexer, localDirectory);
        if (flags == null) {
          break;
        }
      }
      System.gc();

    } catch (Exception localIOException) {
    }
  }
}

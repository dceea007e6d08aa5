package com.lorlator.tx.catalog.importer.batch;

import com.lorlator.appl.course.e.BatchEntry;

/** An entry of an import batch under the key that it was found by. */
public final class BatchItem
{
  private final BatchEntry entry;

  private final String key;

  public BatchItem(BatchEntry entry, String key)
  {
    this.entry = entry;
    this.key = key;
  }

  public BatchEntry getEntry()
  {
    return entry;
  }

  public String getKey()
  {
    return key;
  }
}

/*
 * Keeps the collection passed in and returns that same reference; no copy is made.
 */
package com.lorlator.tx.catalog.importer.batch;

import java.util.Collection;

/** The items of one import batch. */
public final class BatchPackage
{
  private final Collection<BatchItem> items;

  public BatchPackage(Collection<BatchItem> items)
  {
    this.items = items;
  }

  public Collection<BatchItem> getItems()
  {
    return items;
  }
}

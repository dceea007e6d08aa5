/*
 * Runs a user import as a job through the export manager, then refreshes user data. fetch picks
 * the PeopleSoft or default CSV format, packs the directory and constructor options into
 * ImportOptions, wraps them with the request, JOB_KEY, group and settings in a PaymentSummary, and
 * executes it with a new id. After that it invalidates the user cache and reindexes users. A
 * static flags array, shared by all instances, is set by the constructor and read in fetch to
 * decide whether PageContext flags are replaced.
 */
package com.lorlator.custom.usersync;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.archive.Exportable;
import com.lorlator.archive.Request2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.net.Response2;
import com.lorlator.export.ExportState;
import com.lorlator.export.ExportManager;
import com.lorlator.jobs.imports.ImportOptions;
import com.lorlator.jobs.imports.PaymentSummary;
import com.lorlator.jobs.imports.UserFileFormat;
import com.lorlator.view.PageContext;

import java.io.IOException;

public final class PeopleSoftUserImport implements Exportable
{
  /**
   * One state object per instance, returned as is by getState; no code here changes it.
   */
  private final ExportState result = new ExportState();
  private final ContextManager appCore;
  private final ExportManager jobRunner;
  private final String groupName;
  private final String directory;
  private final ClientSettings settings;
  private final boolean deleteMissing;
  private final boolean skipHeader;
  private final boolean trimValues;
  private final boolean peopleSoftFormat;
  /**
   * Static, so one array is shared by every instance; the static block resets it to null.
   */
  private static String[] flags;
  private static final String JOB_KEY;

  // job key, stored encoded
  static {
    setFlags(null);
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 94;
          break;
        case 1:
          key = 24;
          break;
        case 2:
          key = 152;
          break;
        case 3:
          key = 108;
          break;
        case 4:
          key = 64;
          break;
        case 5:
          key = 142;
          break;
        default:
          key = 86;
          break;
      }
      chars[i] = (char) (chars[i] ^ (150 ^ key));
      i++;
    } while (i < chars.length);
    JOB_KEY = new String(chars).intern();
  }

  public PeopleSoftUserImport(ContextManager contextManager, ExportManager exportManager, String groupName, String directory, ClientSettings clientSettings, boolean deleteMissing, boolean peopleSoftFormat, boolean skipHeader, boolean trimValues)
  {
    this.appCore = contextManager;
    this.jobRunner = exportManager;
    this.groupName = groupName;
    this.directory = directory;
    this.settings = clientSettings;
    this.deleteMissing = deleteMissing;
    this.peopleSoftFormat = peopleSoftFormat;
    this.skipHeader = skipHeader;
    this.trimValues = trimValues;
    // Only when PageContext has no flags does this class get a two-element array, which fetch
    // later sees as non-null.
    if (PageContext.getFlags() == null) {
      setFlags(new String[2]);
    }
  }

  @Override
  public Response2 fetch(Request2 request)
    throws IOException
  {
    String[] currentFlags = getFlags();
    UserFileFormat format = this.peopleSoftFormat ? UserFileFormat.USERS_ING_PEOPLESOFT : UserFileFormat.USERS_DEFAULT_CSV;
    // skipHeader and trimValues come from fields; the other ImportOptions flags are fixed. The job
    // runs first so the cache and index below reflect imported users.
    this.jobRunner.execute(new PaymentSummary(request, JOB_KEY, this.groupName, new ImportOptions(this.directory, this.skipHeader, true, false, false, this.trimValues, format, false), null, null, this.settings, this.deleteMissing), AssignmentIdHelper.newId());
    this.appCore.getUserCache().invalidate();
    this.appCore.getIndexer().reindex(IndexType.USER);
    // Uses the flags read at the start of fetch, not their current value.
    if (currentFlags != null) {
      PageContext.setFlags(new String[1]);
    }
    // Always returns null, so callers get no response object.
    return null;
  }

  @Override
  public ExportState getState()
  {
    return this.result;
  }

  /**
   * Stores the given reference directly; passing null clears the shared flags.
   */
  public static void setFlags(String[] newFlags)
  {
    flags = newFlags;
  }

  public static String[] getFlags()
  {
    return flags;
  }
}

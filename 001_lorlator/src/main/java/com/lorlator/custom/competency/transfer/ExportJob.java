/*
 * Wraps one course export as an Exportable. Each fetch call packs the request, the stored course
 * id, a selector built from the course name, the client settings and the publish flag into an
 * ExportTask and passes it to the ExportManager under a fresh assignment id, then returns null
 * instead of a response.
 */
package com.lorlator.custom.competency.transfer;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.archive.Exportable;
import com.lorlator.archive.Request2;
import com.lorlator.export.ExportState;
import com.lorlator.export.ExportManager;
import com.lorlator.batch.tasks.ExportTask;
import com.lorlator.net.Response2;

public class ExportJob
  implements Exportable
{
  public ExportJob(ExportManager manager, String courseId, String courseName, ClientSettings clientSettings, boolean publish)
  {
    this.manager = manager;
    this.courseId = courseId;
    this.courseName = courseName;
    this.clientSettings = clientSettings;
    this.publish = publish;
  }
  
  @Override
  public final Response2 fetch(Request2 request)
  {
    CourseSelector selector = new CourseSelector(this.courseName);
    ExportTask task = new ExportTask(request, JOB_KEY, this.courseId, selector, null, null, this.clientSettings, this.publish);
    // A new id is drawn on every fetch, so repeated fetches submit separate tasks and never share
    // an id.
    this.manager.execute(task, AssignmentIdHelper.nextId());
    return null;
  }
  
  /**
   * Computed once when the class loads and interned, so every task built here gets the same String
   * instance.
   */
  private static final String JOB_KEY = decode("").intern();
  private final String courseName;
  private final ExportManager manager;
  private final ClientSettings clientSettings;
  private final String courseId;
  private final boolean publish;
  
  @Override
  public final ExportState getState()
  {
    // A new ExportState is built on each call, because this class keeps no progress of its own to
    // report.
    return new ExportState();
  }
  
  // Restores an encoded constant by XOR-ing each character with a position-dependent key.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 7)
      {
      case 0:
        key = 3;
        break;
      case 1:
        key = 252;
        break;
      case 2:
        key = 233;
        break;
      case 3:
        key = 168;
        break;
      case 4:
        key = 242;
        break;
      case 5:
        key = 142;
        break;
      default:
        key = 154;
        break;
      }
      // XOR with a fixed value undoes itself, so passing the result through this method again
      // gives back the input.
      chars[index] = (char)(chars[index] ^ (19 ^ key));
    }
    return new String(chars);
  }
}

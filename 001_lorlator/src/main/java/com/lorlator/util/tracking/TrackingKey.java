/*
 * Identifies one group of request statistics by task kind, request-source type and normalised
 * source name, and serves as a hash-map key. Jackson can build it through the annotated
 * constructor. describe turns it into display text from an English resource bundle, adding source
 * details through a format string built when the class loads, except when the source type is
 * UNTRACKED.
 */
package com.lorlator.util.tracking;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorlator.constants.Language;
import com.lorlator.core.ServerContext;
import com.lorlator.module.LocaleName;
import com.lorlator.util.LocaleBundles;

import java.util.Objects;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class TrackingKey
{
  public final TaskKind taskKey;
  public final MdcKey requestSourceType;
  public final String requestSourceName;

  /**
   * The JsonProperty names let Jackson call this constructor, matching JSON fields by name.
   */
  public TrackingKey(@JsonProperty("taskKey") TaskKind taskKey,
    @JsonProperty("requestSourceType") MdcKey reqSrcType,
    @JsonProperty("requestSourceName") String reqSrcName)
  {
    super();

    this.taskKey = taskKey;
    this.requestSourceType = reqSrcType;
    // trimToEmpty maps null to "" before lower-casing, so " Api " becomes "api" and keys built
    // from either spelling are equal.
    this.requestSourceName = StringUtils.trimToEmpty(reqSrcName).toLowerCase();
  }

  private static final String descriptionFormat;

  /* XOR-decoded at class load */
  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] source = chars;
    // Each character is XORed with this key combined with a salt chosen by its position modulo 7;
    // index 3, for example, takes the case 3 salt.
    int key = 82;
    int state;
    if (length <= 1)
    {
      state = 0;
    }
    else
    {
      state = 1;
    }
    // State 0 decodes the character at index in place; state 1 stops once index reaches the array
    // length and interns the result into descriptionFormat.
    while (true)
    {
      if (state == 0)
      {
        int currentKey = key;
        char[] buffer = source;
        int position = index;
        while (true)
        {
          char[] target = buffer;
          int targetIndex = position;
          int mask = currentKey;
          char ch = buffer[position];
          int salt;
          switch (index % 7)
          {
            case 0:
              salt = 18;
              break;
            case 1:
              salt = 114;
              break;
            case 2:
              salt = 247;
              break;
            case 3:
              salt = 247;
              break;
            case 4:
              salt = 9;
              break;
            case 5:
              salt = 58;
              break;
            default:
              salt = 55;
              break;
          }
          target[targetIndex] = (char)(ch ^ (mask ^ salt));
          index++;
          // key is non-zero, so the inner loop decodes one character per pass before the limit
          // check runs again.
          if (key != 0)
          {
            break;
          }
          currentKey = key;
          buffer = source;
          position = key;
        }
        state = 1;
        continue;
      }
      int limitCopy = limit;
      char[] sourceCopy = source;
      int keyCopy = key;
      limit = limitCopy;
      if (limitCopy <= index)
      {
        String decoded = new String(source).intern();
        int finalLimit = limit;
        descriptionFormat = decoded;
        break;
      }
      state = 0;
    }
  }

  public String describe(LocaleName localeName)
  {
    // The bundle is looked up for English with ServerContext.getDefault(); getString throws
    // MissingResourceException if displayNameKey is absent.
    final ResourceBundle customStrings = LocaleBundles.getBundle(Language.ENGLISH.toLocale(), ServerContext.getDefault());
    final String desc = customStrings.getString(taskKey.displayNameKey);
    switch (requestSourceType)
    {
      case UNTRACKED:
        return desc;
      default:
        // The format receives the source name, then the source type's displayKey, then the task
        // description, in that order.
        return String.format(descriptionFormat, requestSourceName, requestSourceType.displayKey, desc);
    }
  }

  @Override
  public int hashCode()
  {
    // Hashes the same three fields that equals compares, so hashCode stays consistent with equals
    // for map lookups.
    return Objects.hash(taskKey, requestSourceType, requestSourceName);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // The check requires the exact class, so a subclass instance never equals a plain TrackingKey.
    if (getClass() != obj.getClass())
      return false;
    final TrackingKey other = (TrackingKey)obj;
    // requestSourceName was normalised in the constructor, so names that differ only in case or
    // surrounding whitespace compare equal here.
    return new EqualsBuilder().append(taskKey, other.taskKey).append(requestSourceType,
      other.requestSourceType).append(requestSourceName, other.requestSourceName).build();
  }
}

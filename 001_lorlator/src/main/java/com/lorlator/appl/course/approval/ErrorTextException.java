/*
 * An exception whose getText returns one class-wide string. The static initializer builds that
 * string from an embedded character array when the class loads. No message is given to Exception,
 * so the text is reachable only through getText.
 */
package com.lorlator.appl.course.approval;

public final class ErrorTextException extends Exception
{
  private static final long serialVersionUID = 1L;
  private static final String text;

  public String getText()
  {
    return text;
  }

  // Decodes the message text once when the class is loaded.
  static
  {
    char[] chars = "".toCharArray();
    int len = chars.length;
    int i = 0;
    // The loop alternates between transforming one character and checking for the end. Each
    // character is XORed with 107 combined with a mask picked by its index modulo 7, so index 9
    // uses the case 2 mask. The result is interned, so every instance shares it.
    boolean decodeNext = len <= 1;
    while (true)
    {
      if (decodeNext)
      {
        int mask;
        switch (i % 7)
        {
        case 0:
          mask = 32;
          break;
        case 1:
          mask = 192;
          break;
        case 2:
          mask = 171;
          break;
        case 3:
          mask = 10;
          break;
        case 4:
          mask = 101;
          break;
        case 5:
          mask = 2;
          break;
        default:
          mask = 192;
        }
        chars[i] = (char)(chars[i] ^ (107 ^ mask));
        i++;
        decodeNext = false;
        continue;
      }
      if (len <= i)
      {
        text = new String(chars).intern();
        break;
      }
      decodeNext = true;
    }
  }
}

/*
 * Keeps per-code-page translation tables between single bytes and chars, built once and then
 * served from two maps keyed by code page number. On the first request for a page, loadPage reads
 * a 512-byte resource of 256 big-endian chars. If that resource is missing or short, it decodes
 * each byte value with the matching Java charset instead. In both cases it stores the byte-to-char
 * table and its 65536-entry inverse together. The main method writes those resource files from the
 * charset-decoding path, so both sources give the same layout.
 */
package com.inet.drda.cache;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Arrays;

public class CodePageCache
{
  /**
   * Built during class initialization, before the static fields further down are assigned; the
   * constructor therefore fills them lazily itself.
   */
  public static CodePageCache INSTANCE = new CodePageCache ();
  IntHashMap charTables;
  IntHashMap byteTables;

  private CodePageCache ()
  {
    if (charArrayClass == null) charArrayClass = classForName ("[C");
    // The maps are typed so that IntHashMap prints an assertion message if anything other than a
    // char[] or byte[] is stored in them.
    charTables = new IntHashMap (charArrayClass);
    if (byteArrayClass == null) byteArrayClass = classForName ("[B");
    byteTables = new IntHashMap (byteArrayClass);
  }

  /**
   * loadPage fills both the char and the byte table, so a later getBytes for the same page finds
   * its result cached.
   */
  public char[] getChars (int codePage) throws UnsupportedEncodingException
  {
    char[] chars = (char[]) charTables.get (codePage);
    if (chars == null)
    {
      loadPage (codePage);
      chars = (char[]) charTables.get (codePage);
    }
    return chars;
  }

  /**
   * Either branch puts both tables, so getChars and getBytes can each rely on one load call
   * filling its own map.
   */
  private void loadPage (int codePage) throws UnsupportedEncodingException
  {
    try
    {
      byte[] bytes = new byte[512];
      // The number is zero-padded to four digits, so code page 37 looks up "CP0037.sbc", relative
      // to this class's package.
      String resourceName = MessageFormat.format ("CP{0,Number,0000}.sbc", new Integer (codePage));
      InputStream in = getClass ().getResourceAsStream (resourceName);
      if (in == null)
      {
        throw new FileNotFoundException (resourceName);
      }
      int read = in.readNBytes (bytes, 0, bytes.length);
      in.close ();
      // A short resource throws an IOException subtype, which sends control to the fallback below
      // just like a missing resource does.
      if (read != bytes.length)
      {
        throw new UnsupportedEncodingException (String.valueOf (codePage));
      }
      char[] chars = new char[256];
      byte[] byteTable = new byte[65536];
      Arrays.fill (byteTable, (byte) -1);
      for (int i = 0; i < 256; i++)
      {
        char c = (char) (((bytes[i * 2] & 255) << 8) + (bytes[i * 2 + 1] & 255));

        // When several byte values decode to the same char, the inverse table keeps the lowest
        // byte value.
        if (byteTable [c] == -1)
        {
          byteTable [c] = (byte) i;
        }
        if (chars [i] == 0)
        {
          chars [i] = c;
        }
      }
      charTables.put (codePage, chars);
      byteTables.put (codePage, byteTable);
    }
    catch (IOException ex)
    {
      // resource not found, build the table on the fly (slow), store result
      char[] chars = buildCharTable (codePage);
      // Entries with no mapped byte stay -1, which is also the stored value for byte 255.
      byte[] bytes = new byte[65536];
      Arrays.fill (bytes, (byte) -1);
      for (int i = 0; i < 256; i++)
      {
        // do inverse table
        bytes [chars [i]] = (byte) i;
      }
      charTables.put (codePage, chars);
      byteTables.put (codePage, bytes);
    }
  }

  /**
   * The returned array is indexed by char value and gives the byte for that char in this code
   * page.
   */
  public byte[] getBytes (int codePage) throws UnsupportedEncodingException
  {
    byte[] bytes = (byte[]) byteTables.get (codePage);
    if (bytes == null)
    {
      loadPage (codePage);
      bytes = (byte[]) byteTables.get (codePage);
    }
    return bytes;
  }

  /**
   * Name of the Java charset used for a CCSID.
   */
  public static String ccsidName (int codePage)
  {
    String encoding;
    switch (codePage)
    {
      case 0: // ascii
         encoding = "ASCII";
         break;

      case 1208: // utf-8
         encoding = "UTF-8";
         break;

      case 1200:
         encoding = "UNICODE";
         break;

      case 1216:
         encoding = "UTF-16";
         break;

      case 37: // US EBCDIC
         encoding = "Cp037";
         break;

      case 1047:
         encoding = "Cp1047";
         break;

      case 1114:
         encoding = "Big5";
         break;

      default:
         // Any unlisted CCSID falls through to the Java naming pattern, so 500 becomes "Cp500".
         encoding = "Cp" + codePage;
         break;
    }
    return encoding;
  }

  static char[] buildCharTable (int codePage) throws UnsupportedEncodingException
  {
    String encoding = ccsidName (codePage);
    char[] chars = new char[256];
    // The decode of an empty string just below throws UnsupportedEncodingException for an unknown
    // charset, so an unavailable page fails as a whole rather than as 256 placeholder entries.
    byte[] bytes = new byte[1];
    ("").getBytes (encoding); /* test for availability of charset */
    for (int i = 0; i < 256; i++)
    {
      char c = 0xffff;
      try
      {
        bytes [0] = (byte) i;
        String s = new String (bytes, encoding);
        // A byte that does not decode to exactly one char keeps the placeholder 0xffff.
        if (s.length () == 1)
        {
          c = s.charAt (0);
        }
      }
      catch (UnsupportedEncodingException ex)
      {
        // ignore
      }

      chars [i] = c;
    }
    return chars;
  }

  public static void main (String[] args) throws IOException
  {
    String name;
    // Tries every code page from 0 to 1999 and writes a file only where the charset exists;
    // unsupported pages are skipped silently.
    for (int i = 0; i < 2000; i++)
    {
      try
      {
        name = MessageFormat.format ("CP{0,Number,0000}.sbc", new Integer (i));
        char[] chars = buildCharTable (i);
        FileOutputStream out = new FileOutputStream (name);
        for (int j = 0; j < chars.length; j++)
        {
          // The high byte is written first, matching the order in which loadPage rebuilds each
          // char.
          out.write (chars [j] >> 8);
          out.write (chars [j]);
        }
        out.close ();
        System.out.println (i + ": " + name);
      }
      catch (UnsupportedEncodingException e)
      {
        // ignore
      }
    }
  }

  static Class charArrayClass;
  static Class byteArrayClass;

  /**
   * Converts the checked lookup failure into an unchecked error so it can be used in field
   * initialization and constructors.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError (ex.getMessage ());
    }
  }
}

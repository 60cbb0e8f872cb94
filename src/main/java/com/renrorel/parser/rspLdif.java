package com.renrorel.parser;

import com.renrorel.entry.Entry;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Base64;

/**
 * Read LDIF records as entries.
 */
public class rspLdif
{
  private BufferedReader in;

  public void initParser()
  {
    setInputStream("");
  }

  public void setInputStream(String text)
  {
    in = new BufferedReader(new StringReader(text));
  }

  /**
   * Read one record, up to an empty line or the end, or null when none is left.
   */
  public Entry readEntry() throws Exception
  {
    // Join folded lines: one that starts with a space goes on from the one before
    String record = "";
    String line;
    while ((line = in.readLine()) != null && !(line.isEmpty() && !record.isEmpty())) {
      record += line.startsWith(" ") ? line.substring(1) : "\n" + line;
    }

    Entry entry = record.isBlank() ? null : new Entry();
    for (String attr : record.split("\n")) {
      int colon = attr.indexOf(':');
      // The "-" lines of a modify have no name
      if (colon < 0) {
        continue;
      }
      String value = attr.substring(colon + 1);
      value = value.startsWith(":")
          ? new String(Base64.getDecoder().decode(value.substring(1).trim()), "UTF-8")
          : value.stripLeading();
      entry.addAttributeValue(attr.substring(0, colon), value);
    }
    return entry;
  }
}

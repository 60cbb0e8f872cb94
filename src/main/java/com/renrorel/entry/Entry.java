package com.renrorel.entry;

import java.util.*;

/**
 * An entry: attributes by case-insensitive name, each with its list of values.
 */
public class Entry
{
  private Map<String, List<Object>> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public void addAttributeValue(String name, Object value)
  {
    attributes.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
  }

  /**
   * The first value of the attribute as a String, or null
   */
  public String getString(String name)
  {
    List<Object> values = attributes.get(name);
    return values == null ? null : values.get(0).toString();
  }

  /**
   * Put the other entry's attributes into this one, replacing those of the same name.
   */
  public void merge(Entry other)
  {
    attributes.putAll(other.attributes);
  }

  public String toString()
  {
    return attributes.toString();
  }
}

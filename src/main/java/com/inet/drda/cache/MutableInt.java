package com.inet.drda.cache;

/**
 * Mutable Number, so a stored count can be changed in place without replacing the map entry.
 */
public class MutableInt extends Number
{
  int value;

  public MutableInt (int value)
  {
    this.value = value;
  }

  /**
   * Set the value
   * @param newValue new value of Integer to set
   */
  public void setValue (int newValue)
  {
    value = newValue;
  }

  /**
   * @return the current value
   */
  public int intValue ()
  {
    return value;
  }

  /**
   * @return the current value
   */
  public long longValue ()
  {
    return value;
  }

  /**
   * @return the current value
   */
  public float floatValue ()
  {
    return value;
  }

  /**
   * @return the current value
   */
  public double doubleValue ()
  {
    return value;
  }
}

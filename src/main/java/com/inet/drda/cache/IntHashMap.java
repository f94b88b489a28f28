package com.inet.drda.cache;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Hash map from int keys to non-null values, using open addressing with linear probing in two
 * parallel arrays.
 */
public class IntHashMap
{
  /**
   * Internal "DELETED" marker
   */
  private static final Object DELETED = new Object();

  /**
   * Smallest key in table; 0 if empty
   */
  int minKey;

  /**
   * Largest key in table; 0 if empty
   */
  int maxKey;

  /**
   * Parallel arrays containing keys. A key with no value denotes an
   * empty slot; a key with the DELETED value denotes a deleted
   * entry
   */
  int[] keys;

  /**
   * Parallel arrays containing values
   */
  Object[] values;

  /**
   * Number of assigned values
   */
  int size;

  /**
   * The load factor for the hashtable
   */
  final float loadFactor;

  /**
   * Class the stored values are expected to be assignable to
   */
  private Class valueClass;

  static Class objectClass;

  /**
   * Constructs a new, empty map with the default capacity
   * and the default load factor.
   */
  public IntHashMap ()
  {
    // Keeps capacities of the form 2^n - 1, so resize goes 15, 31, 63 and so on.
    this (15, .75f);
  }

  public IntHashMap (Class valueClass)
  {
    this ();
    this.valueClass = valueClass;
    if ((valueClass != null ? 1 : 0) == 0) System.out.println ("Assertion (valueClass = class1) != null failed");
  }

  /**
   * Contruct empty IntHashMap with given capacity and load factor.
   * Used by other constructors.
   * @param capacity
   * @param maxLoad
   */
  IntHashMap (int capacity, float maxLoad)
  {
    if (objectClass == null) objectClass = IntHashMap.classForName("java.lang.Object");
    valueClass = objectClass;
    if ((valueClass != null ? 1 : 0) == 0) System.out.println ("Assertion (valueClass = Object.class) != null failed");
    if ((maxLoad < 0.01F) || (maxLoad > 1.0F))
    {
      throw new IllegalArgumentException ("maxLoad out of range");
    }
    keys = new int[capacity];
    values = new Object[capacity];
    this.loadFactor = maxLoad;
  }

  /**
   * Drops DELETED markers and empty slots, so the new table has no tombstones.
   */
  private void reinsertAll (int[] oldKeys, Object[] oldValues)
  {
    for (int i = 0; i < oldKeys.length; i++)
    {
      int k = oldKeys [i];
      Object v = oldValues [i];
      if ((v != null) && (v != DELETED))
      {
        put (k, v);
      }
    }
  }

  public void clear ()
  {
    // Only the values are cleared, because a slot counts as empty when its value is null and old
    // keys are ignored.
    Arrays.fill (values, null);
    maxKey = 0;
    minKey = 0;
    size = 0;
  }

  public Object get (int key)
  {
    // put widens minKey and maxKey for every key it stores, so a key outside that range cannot be
    // present and the probe is skipped.
    if ((key < minKey) || (key > maxKey))
    {
      return null;
    }
    int index = key % keys.length;
    for (int i = 0; i < keys.length; i++)
    {
      Object value = values [index];
      // A null slot ends the probe chain. A DELETED slot does not, so keys stored past it stay
      // reachable.
      if (value == null)
        return null;
      else if (keys [index] == key)
        return (value == DELETED) ? null : value;
      index = (index + 1) % keys.length;
    }
    return null;
  }

  public Object[] toArray (Class componentType)
  {
    return toArray (componentType, 0);
  }

  /**
   * The result is indexed by key minus from, and keys that have no value give null entries.
   */
  public Object[] toArray (Class componentType, int from)
  {
    return toArray (componentType, from, getMaxKey ());
  }

  public Object[] toArray (Class componentType, int from, int to)
  {
    if (from > to)
    {
      throw new IllegalArgumentException (from + " > " + to);
    }
    // Returns null rather than an empty array when the map has no entries.
    if (isEmpty ())
    {
      return null;
    }
    // Holds one element per key in the inclusive range; for example, from 2 to 5 gives length 4.
    Object[] result = (Object[]) Array.newInstance (componentType, to - from + 1);
    for (int i = from, x = 0; i <= to; i++)
    {
      result [x++] = get (i);
    }
    return result;
  }

  public boolean isEmpty ()
  {
    return size == 0;
  }

  public int getMaxKey ()
  {
    return maxKey;
  }

  public int getMinKey ()
  {
    return minKey;
  }

  public Object put (int key, Object value)
  {
    if (value == null)
    {
      throw new IllegalArgumentException ("null not allowed, use remove");
    }
    if ((valueClass.isAssignableFrom (value.getClass ()) ? 1 : 0) == 0) System.out.println ("Assertion  valueClass.isAssignableFrom(value.getClass()) failed");
    // Grows before inserting once size reaches loadFactor * capacity; with 15 slots and 0.75, that
    // happens at 11 entries.
    if (size >= (int) (loadFactor * keys.length))
    {
      resize ();
    }
    int index = key % keys.length;
    if (key < minKey)
    {
      minKey = key;
    }
    if (key > maxKey)
    {
      maxKey = key;
    }
    for (int i = 0; i < keys.length; i++)
    {
      Object oldValue = values [index];
      // A DELETED slot is reused, just like an empty one, unless the key is stored further on.
      if ((oldValue == null) || ((oldValue == DELETED) && (get (key) == null)))
      {
        // Add at first open slot
        if ((get (key) == null ? 1 : 0) == 0) System.out.println ("Assertion  get(key) == null failed");
        keys [index] = key;
        values [index] = value;
        size++;
        if ((get (key) == value ? 1 : 0) == 0) System.out.println ("Assertion  get(key) == value failed: " + "put(" + key + "," + value + "): " + toString ());
        return null;
      }
      else if ((oldValue != DELETED) && (keys [index] == key))
      {
        // Replace existing key
        if ((get (key) == oldValue ? 1 : 0) == 0) System.out.println ("Assertion  get(key) == oldValue failed");
        values [index] = value;
        if ((get (key) == value ? 1 : 0) == 0) System.out.println ("Assertion  get(key) == value failed: " + "put(" + key + "," + value + "): " + toString ());
        return oldValue;
      }
      else
      {
        index = (index + 1) % keys.length;
      }
    }
    // Reached only if every slot holds a different key.
    throw new InternalError ();
  }

  /**
   * Rescans the live entries after the current minimum or maximum key was removed.
   */
  private void recomputeBounds ()
  {
    if (size == 0)
    {
      minKey = maxKey = 0;
    }
    else
    {
      boolean first = true;
      for (int i = 0; i < keys.length; i++)
      {
        int key = keys [i];
        Object value = values [i];
        if ((value != null) && (value != DELETED))
        {
          if (first)
          {
            minKey = maxKey = key;
            first = false;
          }
          else
          {
            if (key < minKey)
            {
              minKey = key;
            }
            if (key > maxKey)
            {
              maxKey = key;
            }
          }
        }
      }
    }
  }

  private void resize ()
  {
    int[] oldKeys = keys;
    Object[] oldValues = values;
    int newSize = (keys.length + 1) * 2 - 1;
    if (newSize < 15)
    {
      newSize = 15;
    }
    keys = new int[newSize];
    values = new Object[newSize];
    // put counts the entries again.
    size = 0;
    reinsertAll (oldKeys, oldValues);
  }

  public Object remove (int key)
  {
    if ((key < minKey) || (key > maxKey))
    {
      return null;
    }
    int index = key % keys.length;
    for (int i = 0; i < keys.length; i++)
    {
      Object value = values [index];
      if (value == null)
        return null;
      else if ((value != DELETED) && (keys [index] == key))
      {
        // Turns into an empty slot only if the next slot is already empty. Otherwise it leaves a
        // DELETED marker, so that probes for later keys in the chain still continue past it.
        values [index] = (values [(index + 1) % keys.length] == null) ? null : DELETED;
        size--;
        if ((key == minKey) || (key == maxKey))
        {
          recomputeBounds ();
        }
        return (value == DELETED) ? null : value;
      }
      else
        index = (index + 1) % keys.length;
    }
    return null;
  }

  public String toString ()
  {
    StringBuffer sb = new StringBuffer ();
    boolean need_sep = false;
    sb.append ("[");
    for (int i = 0; i < keys.length; i++)
    {
      Object def = values [i];
      if ((def != null) && (def != DELETED))
      {
        if (!need_sep)
        {
          need_sep = true;
        }
        else
        {
          sb.append (',');
        }
        sb.append (keys [i]).append ('=').append (def);
      }
    }
    sb.append ("]");
    return sb.toString ();
  }

  /**
   * Returns the live keys in slot order, not sorted. The array length equals size.
   */
  public int[] keys ()
  {
    int[] keys = new int[size];
    for (int i = 0, x = 0; i < this.keys.length; i++)
    {
      int k = this.keys [i];
      Object v = values [i];
      if ((v != null) && (v != DELETED))
      {
        keys [x++] = k;
      }
    }
    return keys;
  }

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
} // end class IntHashMap

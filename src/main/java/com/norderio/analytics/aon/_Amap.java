/*
 * An ordered, string-keyed map of Aobj values. A TreeMap holds the entries for lookup, and a
 * parallel list keeps the keys in first-insertion order, which is the order iterator() yields.
 * Each put overload converts its argument through FACTORY and adds the key to the list only when
 * nothing is stored for it yet, so overwriting a key keeps its position. Typed getters convert the
 * stored Aobj, and either fall back to a default or throw when the key is absent.
 */
package com.norderio.analytics.aon;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class _Amap
  extends _Aobj
  implements Amap
{

  public _Amap() {}
  
////////////////////////////////////////////////////////////////
// Cloning
////////////////////////////////////////////////////////////////

  public Object clone()
  {
    return copy();
  }

  /**
   * Shallow copy: the new map gets the same key order and the same value objects, so changing a
   * nested Alist or Amap through one map shows through the other.
   */
  public Aobj copy()
  {
    _Amap ret = new _Amap(); 
    ret.keys.addAll(keys); 
    ret.map.putAll(map);
    
    return ret;
  }

////////////////////////////////////////////////////////////////
// Identity
////////////////////////////////////////////////////////////////

  public boolean equals(Object o)
  {
    if (!(o instanceof Amap)) return false;
    Amap arg = (Amap) o;
    // Sizes must match first, because the loop below only checks that each key here has an equal
    // value in arg; without this check, a larger arg would compare equal.
    if (arg.size() != map.size()) return false;
    try
    {
      for(Iterator it=map.keySet().iterator(); it.hasNext(); )
      {
        String key = it.next().toString();
        // Any exception from a lookup or a comparison falls to the catch below and yields false
        // instead of propagating.
        if (!get(key).equals(arg.get(key))) return false;
      }
      return true;
    }
    catch(Exception x) { return false; }
  }

////////////////////////////////////////////////////////////////
// Get Methods
////////////////////////////////////////////////////////////////

  public boolean get(String key, boolean def) 
  { 
    // Returns def only when the key is absent; a key holding a null value object is present, so
    // its own conversion is returned instead.
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toBoolean();
  }

  public double get(String key, double def) 
  { 
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toDouble();
  }

  public int get(String key, int def) 
  { 
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toInt();
  }

  public long get(String key, long def) 
  { 
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toLong();
  }

  public String get(String key, String def) 
  { 
    Aobj ret = get(key);
    if (ret == null) return def;
    return ret.toString();
  }

  /**
   * These throw NullPointerException for an absent key because get returns null, while getList,
   * getMap and getString return null instead.
   */
  public boolean getBoolean(String key) { return get(key).toBoolean(); }
  public double getDouble(String key) { return get(key).toDouble(); }
  public int getInt(String key) { return get(key).toInt(); }
  public Alist getList(String key) 
  { 
    Aobj obj = get(key);
    if (obj == null) return null;
    return obj.toList();
  }
  public long getLong(String key) { return get(key).toLong(); }
  public Amap getMap(String key) 
  { 
    Aobj o = get(key);
    if (o == null) return null;
    else return o.toMap();
  }
  public String getString(String key) 
  { 
    Aobj o = get(key);
    if (o == null) return null;
    else return o.toString();
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public int getTypeCode() { return 5; }
  
  public boolean isMap() { return true; }

  /**
   * True both for an absent key and for a stored value whose isNull() is true.
   */
  public boolean isNull(String key)
  {
    Aobj o = get(key);
    if (o == null) return true;
    return o.isNull();
  }
  
////////////////////////////////////////////////////////////////
// Manipulation
////////////////////////////////////////////////////////////////

  public Aobj get(String key) { return (Aobj)map.get(key); }
  
  public Iterator iterator() { return keys.iterator(); }

  public Amap put(String key, boolean val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  public Amap put(String key, double val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  public Amap put(String key, int val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  public Amap put(String key, Aobj val)
  {
    if (map.get(key) == null) keys.add(key);
    // A null argument is stored as a null value object, so the key still counts in size() and
    // iteration.
    if (val == null) val = FACTORY.makeNull();
    map.put(key, val);
    return this;
  }

  public Amap put(String key, long val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  public Amap put(String key, String val)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.make(val));
    return this;
  }

  /**
   * Stores the throwable's full stack trace text as a string value under key; a null throwable
   * throws NullPointerException.
   */
  public Amap put(String key, Throwable val)
  {
    StringWriter writer = new StringWriter();
    PrintWriter out = new PrintWriter(writer);
    val.printStackTrace(out);
    out.flush();
    put(key, writer.toString());
    try { out.close(); } catch(Exception e) {}
    try { writer.close(); } catch(Exception e) {}
    return this;
  }

  /**
   * Returns the new empty child list, not this map, so the caller fills it in place after it is
   * already stored.
   */
  public Alist putList(String key)
  { 
    Alist ret = FACTORY.makeList();
    put(key, ret);
    return ret;
  }
  
  public Amap putMap(String key)
  { 
    Amap ret = FACTORY.makeMap(); 
    put(key, ret); 
    return ret;
  }

  public Amap putNull(String key)
  {
    if (map.get(key) == null) keys.add(key);
    map.put(key, FACTORY.makeNull());
    return this;
  }

  public Aobj remove(String key) 
  { 
    // The order list is changed only when the map held the key, so removing an absent key changes
    // nothing and returns null.
    Aobj ret = (Aobj)map.remove(key);
    if (ret != null) keys.remove(key); 
    return ret; 
  }

  public Amap removeAll() { keys.clear(); map.clear(); return this; }
  
  public int size() { return map.size(); }
  
  public Amap toMap() { return this; }

  public String toString() { return aon(); }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  protected List keys = new ArrayList();
  /**
   * Sorted by key, so its order differs from iteration order, which follows the keys list.
   */
  protected Map map = new TreeMap();

}

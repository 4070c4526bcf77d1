/*
 * Maps each input value through a lookup table built from the block's BValueMapEntry children,
 * keyed by each entry's key and ordered by MyComparator. The table is cached in myMap and rebuilt
 * lazily by getMap after the cache is cleared. The cache is cleared when a property is added or
 * removed, or, while the block is running, when a property holding an entry changes. getValue and
 * MyTrend both use that table and keep the input's timestamp and status on mapped results.
 * unmappedMode decides what happens when no key matches, and the two handle it differently.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.Values;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class BValueMapBlock extends BOutputBlock 
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  public BBlockPin getIn() { return (BBlockPin)get(in); }
  public void setIn(BBlockPin v) { set(in, v, null); } 
  /** Slot for the {@code in} property. */
  public static final Property in = newProperty(8, new BBlockPin(), null);  
  
  /**
   * Both getValue and MyTrend return the input unchanged for ordinal 0. For other ordinals they
   * differ, as their switches show.
   */
  public BValueMapMode getUnmappedMode() { return (BValueMapMode)get(unmappedMode); }
  public void setUnmappedMode(BValueMapMode v) { set(unmappedMode, v, null); }
  /** Slot for the {@code unmappedMode} property. */
  public static final Property unmappedMode = newProperty(8, BValueMapMode.passThrough, null);
  
  public BFacets getDefaultKeyFacets() { return (BFacets)get(defaultKeyFacets); }
  public void setDefaultKeyFacets(BFacets v) { set(defaultKeyFacets, v, null); }
  /** Slot for the {@code defaultKeyFacets} property. */
  public static final Property defaultKeyFacets = newProperty(0, facets(), BFacets.make("fieldEditor", BString.make("analytics:AnalyticFacetsFe")));    

  public BFacets getDefaultValueFacets() { return (BFacets)get(defaultValueFacets); }
  public void setDefaultValueFacets(BFacets v) { set(defaultValueFacets, v, null); }
  /** Slot for the {@code defaultValueFacets} property. */
  public static final Property defaultValueFacets = newProperty(0, facets(), BFacets.make("fieldEditor", BString.make("analytics:AnalyticFacetsFe")));  
  
  /**
   * This entry's value is what unmatched inputs map to when the mode selects the default. Because
   * it is a BValueMapEntry property, changing it also clears the cache.
   */
  public BValueMapEntry getDefaultEntry() { return (BValueMapEntry)get(defaultEntry); }
  public void setDefaultEntry(BValueMapEntry v) { set(defaultEntry, v, null); }
  /** Slot for the {@code defaultEntry} property. */
  public static final Property defaultEntry = newProperty(0, BValueMapEntry.makeDefault(), null);



////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////           

  public void configureUnmappedMode(BValueMapMode arg) { invoke(configureUnmappedMode, arg, null); } 
  /** Slot for the {@code configureUnmappedMode} action. */
  public static final Action configureUnmappedMode = newAction(0, BValueMapMode.passThrough, null);

  public void addEntry() { invoke(addEntry, null, null); } 
  /** Slot for the {@code addEntry} action. */
  public static final Action addEntry = newAction(4, null);  
  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this AnalyticBlock. */
  public static final Type TYPE = Sys.loadType(BValueMapBlock.class);
  
////////////////////////////////////////////////////////////////
// BAbstractBlock overrides
////////////////////////////////////////////////////////////////
  
  public void added(Property p, Context cx) 
  { 
    myMap = null; 
  }  
  
  public void changed(Property p, Context cx)
  {
    // Only changes to properties that hold an entry clear the cache, and only while running; other
    // changes keep the built table.
    if (isRunning())
      if (get(p) instanceof BValueMapEntry)
        myMap = null;

    super.changed(p, cx);
  }  

  public void doAddEntry(Context cx)
  {
    add("entry?", new BValueMapEntry());
  }
  
  public void doConfigureUnmappedMode(BValueMapMode mode)
  {
    setUnmappedMode(mode);
  }

  public AnalyticValue getValue(AnalyticContext cx)
  {
    AnalyticValue key = getInput(0).getValue(cx);
    Map map = getMap();
    // The TreeMap looks keys up through MyComparator rather than equals, so any key for which
    // compare returns 0 is a match.
    Object val = map.get(key);
    
    // ordinals: 0 pass through, 2 mark unmapped values with the null status, otherwise use the default entry
    if (val == null)
      switch (getUnmappedMode().getOrdinal())
      {
        case 0 : return key;
        // This mode returns the input value itself with the null status.
        case 2 : return key.setStatus(AnalyticConstants.STATUS_NULL);
        default : val = getDefaultEntry().getValue();
      }
      
    // Only the value is replaced; the timestamp and status are copied from the input, so the
    // output lines up with the input sample.
    return  Values.make(val).copyTimestamp(key).copyStatus(key);
  }

  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }

  public void removed(Property p, BValue old, Context cx)
  {
    myMap = null;
  }    
  
////////////////////////////////////////////////////////////////
//Support methods
////////////////////////////////////////////////////////////////   
  
  private static BFacets facets()
  {
    // The default facets start as enum facets and add a precision of 2.
    BFacets ret = BFacets.makeEnum();
    ret = BFacets.make(ret, "precision", BInteger.make(2));    
    return ret;
  }
  
  private Map getMap()
  {
    if (myMap == null)
    {
      Map tmp = new TreeMap(new MyComparator());
      BValueMapEntry[] entries = (BValueMapEntry[]) getChildren(BValueMapEntry.class);
      // The loop walks from the last entry down to index 1, so index 0 is never put. Because a
      // later put replaces an earlier one, the lowest-indexed of several entries sharing a key
      // wins. With three entries, i takes 2 and then 1.
      for (int i=entries.length; --i>0; )
        tmp.put(entries[i].getKey(), entries[i].getValue());      
      
      // The field is assigned only once the map is complete, so it never holds a half-filled map.
      myMap = tmp;
    }
    return myMap;
  }  
  
////////////////////////////////////////////////////////////////
// MyComparator
////////////////////////////////////////////////////////////////
  
  /**
   * Sort the map from min to max.
   */
  static public class MyComparator implements Comparator
  {
    /**
     * normal-number < infinity < NaN
     */
    public int compare(Object o1, Object o2)
    {
      // A reference compared with itself is equal with no further checks.
      if (o1 == o2) return 0;
      if (isNum(o1) && isNum(o2))
      {
        double n1 = Values.getNumeric(o1);
        double n2 = Values.getNumeric(o2);
        
        // NaN sorts last and infinities just before it. Both infinities compare as equal and
        // either sign sorts after every finite number, so -Infinity comes after 5.
        if (Double.isNaN(n1))
          if (Double.isNaN(n2)) return 0;
          else return 1;
        else if (Double.isNaN(n2))
          return -1;
        else if (Double.isInfinite(n1))
          if (Double.isInfinite(n2)) return 0;
          else return 1;
        else if (Double.isInfinite(n2))
          return -1;
        
        return (n1 < n2) ? -1 : ((n1 > n2) ? 1 : 0);
      }
      
      // Pairs that are not both numeric fall back to the first object's natural order, and
      // otherwise to comparing their string forms.
      if (o1 instanceof Comparable)
        return ((Comparable)o1).compareTo(o2);
      
      return o1.toString().compareTo(o2.toString());
    }
    
    private boolean isNum(Object o)
    {
      // Booleans and enums count as numbers here, so they are ordered by Values.getNumeric
      // alongside numeric keys.
      if (Values.isNumeric(o)) return true;
      if (Values.isBoolean(o)) return true;      
      if (Values.isEnum(o)) return true;
      return false;
    }
  }  

////////////////////////////////////////////////////////////////
// MyTrend
////////////////////////////////////////////////////////////////

  private static class MyTrend extends BlockTrend
  {
    MyTrend(BValueMapBlock block, AnalyticContext cx)
    {
      super(block, cx);
      // The default, map and mode are captured once, so a running trend keeps the table it started
      // with even if the block later clears myMap.
      defaultValue = block.getDefaultEntry().getValue();
      map = block.getMap();
      mode = block.getUnmappedMode();
    }
    
    public AnalyticValue getNext()
    {
      while (advance())
      {
        AnalyticValue key = getValue(0);
        Object val = map.get(key);

        if (val != null)
          return Values.make(val).copyTimestamp(key).copyStatus(key);
        
        // unmapped values are skipped for any mode other than pass through or default
        switch (mode.getOrdinal())
        {
          case 0 : return key;
          case 1 : return Values.make(defaultValue).copyTimestamp(key).copyStatus(key);          
        }     
      }
      return null;
    }
        
    private BSimple defaultValue;
    private Map map;
    private BValueMapMode mode;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private Map myMap = null;
}

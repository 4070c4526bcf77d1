/*
 * Holds a set of weekdays as an int mask in a Niagara simple value, where bit n stands for the
 * weekday with ordinal n. The mask is kept in a wrapped BDaysOfWeekBits, which also answers the
 * tag and ordinal lookups. Instances come from make, which hands back the shared ALL or EMPTY
 * constant where it can and interns every other mask. Binary encoding stores the raw int, and the
 * string form is hex.
 */
package com.norderio.analytics.report.ux.configuration;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BDaysOfWeekBits;

@NiagaraType
public final class BAnalyticDaysOfWeekBits extends BBitString 
{
  /**
   * True yields ALL, the 0x7F mask, and false yields EMPTY, the 0 mask.
   */
  public static BAnalyticDaysOfWeekBits make(boolean v)
  {
    if (v) return BAnalyticDaysOfWeekBits.ALL;
    
    return BAnalyticDaysOfWeekBits.EMPTY;
  }
  
  public static BAnalyticDaysOfWeekBits make(int bits)
  {
    // The two common masks return the shared constants, so ALL and EMPTY stay single objects. Any
    // other mask is interned, so equal masks share one instance.
    if (bits == BAnalyticDaysOfWeekBits.ALL.getBits()) return BAnalyticDaysOfWeekBits.ALL;
    
    if (bits == BAnalyticDaysOfWeekBits.EMPTY.getBits()) return BAnalyticDaysOfWeekBits.EMPTY;
    
    return (BAnalyticDaysOfWeekBits)new BAnalyticDaysOfWeekBits(bits).intern();
  }
  
  private BAnalyticDaysOfWeekBits(int bits) 
  {
    daysOfWeekBits = BDaysOfWeekBits.make(bits);
  }
  
  private BAnalyticDaysOfWeekBits(BDaysOfWeekBits daysOfWeekBits) 
  {
    this.daysOfWeekBits = daysOfWeekBits;
  }
  
  public boolean includes(BAbsTime absTime)
  {
    return includes(absTime.getWeekday());
  }
  
  public int getBits() 
  {
    return daysOfWeekBits.getBits();
  }
  
  public boolean includes(BWeekday weekday) 
  {
    // Tests the one bit for this weekday: with mask 0x05 and an ordinal of 2, 0x05 & 0x04 = 4,
    // which is nonzero, so the day is included.
    return (daysOfWeekBits.getBits() & (1 << weekday.getOrdinal())) != 0;
  }

  public boolean getBit(int ordinal) 
  {
    // Makes the same test as includes, but takes a raw ordinal.
    return (daysOfWeekBits.getBits() & (1 << ordinal)) != 0;
  }

  public boolean getBit(String tag) 
  {
    return getBit(tagToOrdinal(tag));
  }

  public int[] getOrdinals() 
  {
    return daysOfWeekBits.getOrdinals();
  }

  public boolean isOrdinal(int ordinal) 
  {
    return daysOfWeekBits.isOrdinal(ordinal);
  }

  public String getTag(int ordinal) 
  {
    return daysOfWeekBits.getTag(ordinal);
  }

  public String getDisplayTag(int ordinal,Context cx) 
  {
    return daysOfWeekBits.getDisplayTag(ordinal,cx);
  }

  public BBitString getInstance(int[] ordinals) 
  {
    // ORs one bit per ordinal: {0, 6} gives 0x01 | 0x40 = 0x41. Duplicate ordinals change nothing,
    // and an empty array gives 0, which make turns into EMPTY.
    int mask = 0;
    for(int i=0; i<ordinals.length; ++i) mask |= (1 << ordinals[i]);
    
    return make(mask);
  }

  public boolean isTag(String tag) 
  {
    return daysOfWeekBits.isTag(tag); 
  }

  public int tagToOrdinal(String tag) 
  {
    return daysOfWeekBits.tagToOrdinal(tag);
  }

  public boolean isEmpty() 
  {
    return daysOfWeekBits.getBits() == 0;
  }
  
  public boolean isEveryDay()
  {
    // True only when the mask equals exactly 0x7F.
    return daysOfWeekBits.getBits() == ALL.getBits();
  }

  public String getEmptyTag() { return "none"; }

  public int hashCode() 
  {
    // Returns the mask itself, which agrees with equals because equals also compares only the
    // mask.
    return (int)daysOfWeekBits.getBits();
  }

  public boolean equals(Object obj)
  {
    // Compares masks, not identity, so two instances with the same bits are equal.
    if (obj instanceof BAnalyticDaysOfWeekBits) return ((BAnalyticDaysOfWeekBits)obj).getBits() == daysOfWeekBits.getBits();
    
    return false;
  }

  // encoding
  ///////////////////////////////////////////////////////////////// 
  
  public void encode(DataOutput out) throws IOException 
  { 
    // Writes the full 32-bit mask. decode reads it back through make, so the shared constants are
    // reused.
    out.writeInt(daysOfWeekBits.getBits()); 
  }

  public BObject decode(DataInput in) throws IOException 
  {
    return make(in.readInt());
  }
  
  public String encodeToString()
  {
    // Gives unpadded lowercase hex: 0x7F becomes "7f" and 0 becomes "0".
    return Integer.toHexString(daysOfWeekBits.getBits());
  }
  
  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      // Parses base 16. Any parse failure, including an empty string, is rethrown as IOException
      // with the bad text in the message.
      return make(Integer.parseInt(s, 16));
    }
    catch(Exception e)
    {
      throw new IOException("Invalid bits: " + s);
    }
  }

  public String toString(Context cx)
  {
    // An empty mask prints as "{}". Otherwise each included day's short display tag is added in
    // fixed Sunday-to-Saturday order, with a space after each tag, including the last one before
    // '}'.
    if (daysOfWeekBits.getBits() == 0) return "{}";
    
    StringBuffer s = new StringBuffer();
    
    s.append('{');
    
    if (includes(BWeekday.sunday)) { s.append(BWeekday.sunday.getShortDisplayTag(cx)); s.append(" ");};
    
    if (includes(BWeekday.monday)) { s.append(BWeekday.monday.getShortDisplayTag(cx)); s.append(" ");};

    if (includes(BWeekday.tuesday)) { s.append(BWeekday.tuesday.getShortDisplayTag(cx)); s.append(" ");};

    if (includes(BWeekday.wednesday)) { s.append(BWeekday.wednesday.getShortDisplayTag(cx)); s.append(" ");};
    
    if (includes(BWeekday.thursday)) { s.append(BWeekday.thursday.getShortDisplayTag(cx)); s.append(" ");};

    if (includes(BWeekday.friday)) { s.append(BWeekday.friday.getShortDisplayTag(cx)); s.append(" ");};
    
    if (includes(BWeekday.saturday)) { s.append(BWeekday.saturday.getShortDisplayTag(cx)); s.append(" ");};

    s.append('}');
    
    return s.toString();
  }
  
  /**
   * This initializer runs before either constructor body, and each constructor then replaces the
   * value.
   */
  private BDaysOfWeekBits daysOfWeekBits = BDaysOfWeekBits.DEFAULT;
  
// statics
///////////////////////////////////////////////////////////////  
  
  public static final BAnalyticDaysOfWeekBits DEFAULT = new BAnalyticDaysOfWeekBits(0x7F);
  
  public static final BAnalyticDaysOfWeekBits EMPTY = new BAnalyticDaysOfWeekBits(0);
  
  /**
   * ALL is the same object as DEFAULT, so make(0x7F) returns DEFAULT.
   */
  public static final BAnalyticDaysOfWeekBits ALL = DEFAULT;
  
// Type
///////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BAnalyticDaysOfWeekBits.class);
}

/*
 * Implements a bit-string type keyed by a raw int mask, whose only defined tag is NaN at mask 1.
 * Factories reuse instances where they can: ALL and EMPTY for masks 1 and 0, a cache for
 * facet-less masks below 256, and interned objects otherwise. Tag and ordinal queries go through a
 * shared BBitString.Support. Equality, hashing and both encodings use the mask alone.
 */
package com.norderio.analytics.algorithm.outlier;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BBitString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BValueBits
  extends BBitString
{
  // Cache of instances without facets for small bit values
  private static BValueBits[] nullLookupTable = new BValueBits[256];
  
  public static BValueBits make(boolean v)
  {
    return v ? ALL : EMPTY;
  }
  

  /**
   * Non-null facets always produce an interned instance. Without facets, masks below 256 share one
   * cached instance per mask, created on first use.
   */
  public static BValueBits make(int bits, BFacets facets)
  {
    if ((facets != null) && (!facets.isNull()))
    {
      return (BValueBits)new BValueBits(bits, facets).intern();
    }
    

    if (bits < 256)
    {
      if (nullLookupTable[bits] == null)
      {
        nullLookupTable[bits] = new BValueBits(bits, BFacets.NULL);
      }
      return nullLookupTable[bits];
    }
    





    return (BValueBits)new BValueBits(bits, facets).intern();
  }
  

  /**
   * Returns the ALL or EMPTY constant for masks 1 and 0 and a new uninterned instance otherwise,
   * so callers compare with equals rather than ==.
   */
  public static BValueBits make(int bits)
  {
    if (bits == ALL.bits) { return ALL;
    }
    if (bits == EMPTY.bits) return EMPTY;
    return new BValueBits(bits);
  }
  
  /**
   * Set ORs the bits of nBits into old; clear ANDs old with their complement (xor with all ones).
   * For example, old 3 and nBits 1 give 3 when setting and 2 when clearing.
   */
  public static BValueBits make(BValueBits old, BValueBits nBits, boolean set)
  {
    if (set) {
      return new BValueBits(old.getBits() | nBits.getBits());
    }
    return new BValueBits(old.getBits() & (nBits.getBits() ^ 0xFFFFFFFF));
  }
  




  private BValueBits(int bits)
  {
    this.bits = bits;
  }
  
  private BValueBits(int bits, BFacets facets)
  {
    this.bits = bits;
    this.facets = (facets != null ? facets : BFacets.NULL);
  }
  

  public int getBits()
  {
    return this.bits;
  }



  public boolean isNaN()
  {
    return (this.bits & 0x1) != 0;
  }
  


  /**
   * The argument acts as a mask rather than a bit position: getBit(1) tests NaN, and getBit(3) is
   * true if either of the two lowest bits is set.
   */
  public boolean getBit(int ordinal)
  {
    return (this.bits & ordinal) != 0;
  }

  public boolean getBit(String tag)
  {
    return getBit(tagToOrdinal(tag));
  }




  public int[] getOrdinals()
  {
    return support.getOrdinals();
  }
  


  public boolean isOrdinal(int ordinal)
  {
    return support.isOrdinal(ordinal);
  }
  


  public String getTag(int ordinal)
  {
    return support.getTag(ordinal);
  }
  


  public String getDisplayTag(int ordinal, Context cx)
  {
    return support.getDisplayTag(ordinal, cx);
  }
  
  /**
   * ORs the given values into one mask, as getBit treats them, so {1} yields ALL and an empty
   * array yields EMPTY.
   */
  public BBitString getInstance(int[] ordinals)
  {
    int mask = 0;
    for (int i = 0; i < ordinals.length; i++)
    {
      mask |= ordinals[i];
    }
    return make(mask);
  }
  



  public boolean isTag(String tag)
  {
    return support.isTag(tag);
  }
  


  public int tagToOrdinal(String tag)
  {
    return support.tagToOrdinal(tag);
  }
  
  public boolean isEmpty() { return this.bits == 0; }
  
  public String getEmptyTag()
  {
    return "none";
  }
  

  public boolean isNull()
  {
    return this.bits == 0;
  }
  
  /**
   * Facets play no part here or in equals, so instances with the same mask but different facets
   * are equal.
   */
  public int hashCode() { return this.bits; }
  
  public boolean equals(Object obj)
  {
    if ((obj instanceof BValueBits))
    {
      return ((BValueBits)obj).bits == this.bits;
    }
    return false;
  }
  

  public static final int NaN = 1;
  
  /**
   * Uses the two-argument factory, which does not read ALL or EMPTY, since those constants are
   * initialized further down.
   */
  public static final BValueBits ok = make(0, BFacets.NULL);
  

  /**
   * Mask 1 renders as {NaN} and mask 0 as {}. Mask 1 under a context whose facets set SHOW_NaN to
   * false also renders as {}.
   */
  public String toString(Context context)
  {
    BFacets facets = null;
    if (context != null) {
      facets = context.getFacets();
    }
    if (this.bits == 0) { return "{}";
    }
    StringBuffer s = new StringBuffer();
    s.append('{');
    // Every tag is appended with a trailing space, which is trimmed before the '}'. NaN is shown
    // unless the context facet SHOW_NaN is false.
    if ((isNaN()) && ((facets == null) || (facets.getb("SHOW_NaN", true)))) {
      s.append("NaN ");
    }
    
    return s.toString().trim() + '}';
  }
  

  public static final String SHOW_NaN = "SHOW_NaN";
  

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeInt(this.bits);
  }
  


  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readInt());
  }
  


  /**
   * The text form is the mask in lowercase hexadecimal, so NaN alone is "1". decodeFromString
   * parses it with radix 16 and turns any parse failure into an IOException naming the input.
   */
  public String encodeToString()
  {
    return Integer.toHexString(this.bits);
  }
  


  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(Integer.parseInt(s, 16));
    } catch (Exception e) {
      throw new IOException("Invalid bits: " + s);
    }
  }
  

  public Type getType()
  {
    return TYPE;
  }
  


  /**
   * DEFAULT and ALL are the same NaN-only instance, and it must exist before support, which is
   * built from it.
   */
  public static final BValueBits DEFAULT = new BValueBits(1);
  
  public static final BValueBits EMPTY = new BValueBits(0);
  
  public static final BValueBits ALL = DEFAULT;
  
  private BFacets facets;
  private int bits;
  private static BBitString.Support support = new BBitString.Support(DEFAULT);
  
  static { support.add(1, "NaN"); }
  
  public static final Type TYPE;
  static { TYPE = Sys.loadType(BValueBits.class);
  }
}

package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * RangeCombiner combines numeric analytics by computing
 * the maximum value range, i.e. the difference between 
 * maximum and minimum.
 */
public final class RangeCombiner 
  extends AbstractCombiner
{
////////////////////////////////////////////////////////////////
//Constructor  
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public RangeCombiner()
  {
    super(TYPE);
    reset();
  }

  
////////////////////////////////////////////////////////////////
// Abstract Combiner APIs
////////////////////////////////////////////////////////////////

  /**
   * @return The internal <code>AnalyticValue</code> instance
   * which represents the result of the <code>Combiner</code>'s
   * logic.
   */
  public AnalyticValue getValue() { return analytic.setValue(max - min); }

  /**
   * Resets this <code>AbstractCombiner</code> to its 
   * initial empty state.<br> 
   * <p> 
   * Note that the return value of <code>getValue()</code> 
   * is also reset. 
   * </p> 
   */
  protected void doReset()
  {
    min = 0; max = 0;
    analytic.set(0L, 0.0, AnalyticConstants.STATUS_NULL);
  }

  /**
   * Updates the internal state of this <code>Combiner</code>
   * from the passed in <code>AnalyticValue</code>.
   *
   * @param arg The passed in <code>AnalyticValue</code> to
   * update this <code>Combiner</code>'s internal state.
   * @return true if this <code>Combiner</code> was updated.
   */
  protected boolean doUpdate(AnalyticValue arg)
  {
    double val = arg.toNumeric();

    if (getCount() == 0)
    {
      // Both bounds start at the first value so the reset zeros never widen the range.
      max = min = val;
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      // A value above max cannot also be below min, so else-if is enough.
      if (val > max) max = val;
      else if (val < min) min = val;
      // Status flags accumulate by OR across all inputs.
      analytic.orStatus(arg);
    }
    // The timestamp follows the newest input.
    analytic.copyTimestamp(arg);    
    return true;
  }

////////////////////////////////////////////////////////////////
// Attribute
//////////////////////////////////////////////////////////////// 
    
  private NumericValue analytic = new NumericValue();

  
////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  private double min;
  private double max;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  private static final int TYPE = 10;
     
}

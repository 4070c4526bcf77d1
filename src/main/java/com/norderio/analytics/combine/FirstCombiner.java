package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * FirstCombiner combines analytics by returning the first analytic received.
 */
public final class FirstCombiner
  extends AbstractCombiner
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public FirstCombiner()
  {
    super(TYPE);
    reset();
  }
  
////////////////////////////////////////////////////////////////
// AbstractCombiner APIs
////////////////////////////////////////////////////////////////

  /**
   * @return The internal <code>AnalyticValue</code> instance 
   * which represents the result of the <code>Combiner</code>'s 
   * logic. 
   */
  public AnalyticValue getValue()
  {
    // Before any update a new placeholder is returned on every call.
    if (analytic == null) return new NumericValue(0L, 0.0, AnalyticConstants.STATUS_NULL);
    return analytic;
  }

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
    // Reset clears only timestamp and status; the old value stays until the next first update
    // overwrites it.
    if (analytic != null) analytic.setTimestamp(0L).setStatus(AnalyticConstants.STATUS_NULL);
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
    if (getCount() == 0)
    {
      // Created from the first input so the result keeps that input's own type; afterwards the
      // instance is reused.
      if (analytic == null) analytic = arg.newCopy();
      else analytic.copy(arg);
      return true;  
    }
    else 
    {
      // Every input after the first is rejected and leaves the result unchanged.
      return false;
     }
  }
   
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////  
  
  private AnalyticValue analytic;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  private static final int TYPE = 3;
   
}

package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * MaxCombiner combines numeric analytics by computing
 * the maximum value.
 */
public final class MaxCombiner
  extends AbstractCombiner
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public MaxCombiner()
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
  public AnalyticValue getValue() { return analytic; }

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
    if (getCount() == 0)
    {
      // The first input is taken as is, so the reset value of 0.0 never competes with negative
      // inputs.
      analytic.copy(arg);
    }
    else
    {
      // Strict comparison: on a tie the earlier input is kept. The result carries only the winning
      // input's status and timestamp. A NaN never replaces the current value, and a NaN first
      // value is never replaced.
      if (arg.toNumeric() > analytic.toNumeric())
        analytic.copy(arg);
      else
        return false;
    }
    return true;
  }

////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////// 
    
  private NumericValue analytic = new NumericValue();
    
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////    
    
  private static final int TYPE = 5;

}

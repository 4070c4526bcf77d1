package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * AvgCombiner combines numeric analytics by computing
 * the average value.
 */
public final class AvgCombiner
  extends AbstractCombiner
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public AvgCombiner()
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
    // value holds the running sum; it is divided by count on each call. Example: 2, 4 and 9 give
    // 15 / 3 = 5.
    double avg = 0.0;
    int count = getCount();
    // With no updates the result is 0.0 rather than the NaN that 0.0 / 0 would give.
    if(count != 0)
      avg = this.value/count;
    analytic.setValue(avg);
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
    value = 0.0;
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
      // The first input replaces the sum and status outright instead of adding to the reset
      // values.
      this.value = arg.toNumeric();
      analytic.setTimestamp(arg.getTimestamp());
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      value += arg.toNumeric();
      analytic.setTimestamp(arg.getTimestamp());
      // Status flags accumulate by OR, so a flag on any input stays on the average.
      analytic.orStatus(arg);
    }
    return true;
  }


////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////// 
    
  private NumericValue analytic = new NumericValue();
  private double value;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////  
    
  private static final int TYPE = 1;
    
    

}

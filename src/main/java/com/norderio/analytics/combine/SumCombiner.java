package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * SumCombiner combines numeric analytics by computing
 * the sum of their values.
 */
public final class SumCombiner
  extends AbstractCombiner
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public SumCombiner()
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
  public AnalyticValue getValue() { return analytic.setValue(value); }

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
    // The sum, timestamp and status are all cleared here.
    value = 0;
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
      // The first input replaces the sum, timestamp and status instead of adding to what is left.
      this.value = arg.toNumeric();
      analytic.copyTimestamp(arg);
      analytic.copyStatus(arg);
    }
    else
    {
      value += arg.toNumeric();
      
      analytic.copyTimestamp(arg);
      // Status flags accumulate by OR; the timestamp follows the newest input.
      analytic.orStatus(arg);
    }
    return true;
  }


////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////// 
    
  private NumericValue analytic = new NumericValue();
  private double value = 0;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
    
  private static final int TYPE = 11;

}

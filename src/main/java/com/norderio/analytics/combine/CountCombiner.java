package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * CountCombiner combines analytics by counting them. 
 */
public final class CountCombiner
  extends AbstractCombiner
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public CountCombiner()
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
    // The result is the count itself, written into analytic on each call; three updates give 3.
    return analytic.setValue(getCount());    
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
    // Input values are ignored; only timestamp and status are tracked.
    if (getCount() == 0)
    {
      analytic.setTimestamp(arg.getTimestamp());
      // The first input's status replaces the reset status; later ones are OR-ed in.
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      analytic.setTimestamp(arg.getTimestamp());
      analytic.orStatus(arg);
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
  
  private static final int TYPE = 2;
}

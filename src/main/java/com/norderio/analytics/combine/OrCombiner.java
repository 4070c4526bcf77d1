package com.norderio.analytics.combine;

import com.norderio.analytics.data.BooleanValue;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * OrCombiner combines boolean analytics using a logical OR.
 */
public final class OrCombiner
  extends AbstractCombiner
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public OrCombiner()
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
  public AnalyticValue getValue() { return value; }
  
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
    // Back to the placeholder state; it is never OR-ed with input because the first update
    // overwrites it.
    value.set(0L, false, AnalyticConstants.STATUS_NULL);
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
      // The first value is copied whole, so status and value come from the input rather than the
      // placeholder.
      value.copy(arg);
    }
    else
    {
      // Later inputs: timestamp follows the newest, status flags accumulate by OR, value is OR-ed
      // in.
      value.copyTimestamp(arg);
      value.orStatus(arg);
      value.orValue((boolean)arg.toBoolean());
    }
    return true;   
  }
     
////////////////////////////////////////////////////////////////    
// Fields
//////////////////////////////////////////////////////////////// 
  
  private BooleanValue value = new BooleanValue();

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  private static final int TYPE = 9;
  
}

package com.norderio.analytics.combine;

import com.norderio.analytics.data.BooleanValue;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * AndCombiner combines boolean analytics using a logical AND.
 */
public final class AndCombiner
  extends AbstractCombiner
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public AndCombiner()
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
    // Back to the placeholder state; it is never AND-ed with input because the first update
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
    // The first value is copied whole; AND-ing it with the false placeholder would make every
    // result false.
    if (getCount() == 0)
    {
      value.copy(arg);
    }
    else
    {
      // Later inputs: timestamp follows the newest, status flags accumulate by OR, value is AND-ed
      // in.
      value.setTimestamp(arg.getTimestamp());
      value.orStatus(arg);
      value.andValue((boolean)arg.toBoolean());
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

  private static final int TYPE = 0;
}

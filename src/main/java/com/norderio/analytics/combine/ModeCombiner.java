package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;

import java.util.TreeMap;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * ModeCombiner combines numeric analytics by computing their mode
 * (the most frequent occurrance).
 */
public final class ModeCombiner
  extends AbstractCombiner
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public ModeCombiner()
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
    // With no updates the reset value of 0.0 is returned.
    if (getCount() > 0)
      analytic.setValue(curVal);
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
    map.clear(); curCnt = 0; curVal = 0;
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
      // map counts occurrences per exact double value; curVal and curCnt track the current leader.
      curCnt = 1; curVal = arg.toNumeric();
      map.put(curVal, curCnt);
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      int cnt = 1;
      double val = arg.toNumeric();
      // Keys compare as Double, so 0.0 and -0.0 are counted separately and all NaNs together.
      Integer prior = (Integer) map.get(val);
      if (prior != null) cnt += prior.intValue();
      map.put(val, cnt);

      // Strict comparison: on a tie the value that first reached the count stays. Example: 3, 5,
      // 5, 3 gives 5.
      if (cnt > curCnt)
      {
        curCnt = cnt;
        curVal = val;
      }
      analytic.orStatus(arg);
    }
    // The timestamp follows every input, not only the one holding the mode.
    analytic.copyTimestamp(arg);
    return true;
  }

////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////// 
    
  private NumericValue analytic = new NumericValue();
  private int curCnt;
  private double curVal;
  private TreeMap<Double, Integer> map = new TreeMap<Double, Integer>();

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
    
  private static final int TYPE = 8;

}

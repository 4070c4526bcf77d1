package com.norderio.analytics.combine;

import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;

/**
 * Base of the combiners: keeps the combination code and the count of accepted values.
 * Sub-classes reset their own state in doReset and combine in doUpdate.
 */
public abstract class AbstractCombiner
  implements Combiner
{
  /**
   * Sub-classes call reset() once their fields are initialised.
   */
  protected AbstractCombiner(int combination)
  {
    this.combination = combination;
  }

  @Override
  public void accept(AnalyticValue value)
  {
    update(value);
  }

  @Override
  public int getCombination()
  {
    return combination;
  }

  @Override
  public int getCount()
  {
    return count;
  }

  @Override
  public Combiner reset()
  {
    count = 0;
    doReset();
    return this;
  }

  /**
   * Counts the value when the sub-class accepted it, so getCount() is 0 until the first accepted value.
   */
  @Override
  public boolean update(AnalyticValue value)
  {
    if (value == null) return false;
    if (!doUpdate(value)) return false;
    count++;
    return true;
  }

  @Override
  public abstract AnalyticValue getValue();

  protected abstract void doReset();

  protected abstract boolean doUpdate(AnalyticValue value);

  private final int combination;
  private int count;
}

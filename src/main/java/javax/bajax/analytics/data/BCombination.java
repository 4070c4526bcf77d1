/*
 * Defines the twelve frozen-enum combinations, ordinals 0 to 11 in alphabetical tag order, that
 * analytic values use to merge across sources or over time, and maps each one to its combiner. The
 * constructor takes the COMBINATION_* codes, which must agree with the annotated ordinals for a
 * lookup to return the matching constant. make finds a value by ordinal or tag in the shared
 * range, and makeCombiner switches on the ordinal to build the combiner.
 */
package javax.bajax.analytics.data;

import com.norderio.analytics.combine.AndCombiner;
import com.norderio.analytics.combine.AvgCombiner;
import com.norderio.analytics.combine.CountCombiner;
import com.norderio.analytics.combine.FirstCombiner;
import com.norderio.analytics.combine.LastCombiner;
import com.norderio.analytics.combine.MaxCombiner;
import com.norderio.analytics.combine.MedianCombiner;
import com.norderio.analytics.combine.MinCombiner;
import com.norderio.analytics.combine.ModeCombiner;
import com.norderio.analytics.combine.OrCombiner;
import com.norderio.analytics.combine.RangeCombiner;
import com.norderio.analytics.combine.SumCombiner;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ways analytic values combine, across sources (aggregation) or over time (rollup). Ordinals
 * are the COMBINATION_* codes.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "and", ordinal = 0),
    @Range(value = "avg", ordinal = 1),
    @Range(value = "count", ordinal = 2),
    @Range(value = "first", ordinal = 3),
    @Range(value = "last", ordinal = 4),
    @Range(value = "max", ordinal = 5),
    @Range(value = "median", ordinal = 6),
    @Range(value = "min", ordinal = 7),
    @Range(value = "mode", ordinal = 8),
    @Range(value = "or", ordinal = 9),
    @Range(value = "range", ordinal = 10),
    @Range(value = "sum", ordinal = 11)
  }
)
public final class BCombination
  extends BFrozenEnum
  implements Combination
{
  // Private so the twelve constants below stay the only instances.
  private BCombination(int ordinal) { super(ordinal); }

  // Any constant's range would serve, since all of them share one; and is only the handle used to
  // reach it.
  public static BCombination make(int ordinal) { return (BCombination)and.getRange().get(ordinal, false); }
  // For example, make("avg") returns avg, whose ordinal is 1.
  public static BCombination make(String tag) { return (BCombination)and.getRange().get(tag); }

  public static final BCombination and = new BCombination(COMBINATION_AND);
  public static final BCombination avg = new BCombination(COMBINATION_AVG);
  public static final BCombination count = new BCombination(COMBINATION_COUNT);
  public static final BCombination first = new BCombination(COMBINATION_FIRST);
  public static final BCombination last = new BCombination(COMBINATION_LAST);
  public static final BCombination max = new BCombination(COMBINATION_MAX);
  public static final BCombination median = new BCombination(COMBINATION_MEDIAN);
  public static final BCombination min = new BCombination(COMBINATION_MIN);
  public static final BCombination mode = new BCombination(COMBINATION_MODE);
  public static final BCombination or = new BCombination(COMBINATION_OR);
  public static final BCombination range = new BCombination(COMBINATION_RANGE);
  public static final BCombination sum = new BCombination(COMBINATION_SUM);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCombination.class);

  // The same combination that AnalyticContext falls back to when no data policy is found.
  public static final BCombination DEFAULT = first;

  /**
   * Returns a new, reset combiner for this combination.
   */
  @Override
  public Combiner makeCombiner()
  {
    // Each call returns a new combiner, so separate merges never share accumulated state.
    switch (getOrdinal())
    {
      case COMBINATION_AND: return new AndCombiner();
      case COMBINATION_AVG: return new AvgCombiner();
      case COMBINATION_COUNT: return new CountCombiner();
      case COMBINATION_FIRST: return new FirstCombiner();
      case COMBINATION_LAST: return new LastCombiner();
      case COMBINATION_MAX: return new MaxCombiner();
      case COMBINATION_MEDIAN: return new MedianCombiner();
      case COMBINATION_MIN: return new MinCombiner();
      case COMBINATION_MODE: return new ModeCombiner();
      case COMBINATION_OR: return new OrCombiner();
      case COMBINATION_RANGE: return new RangeCombiner();
      // Reached only by ordinal 11, sum, since every other ordinal has its own case and the range
      // holds no more.
      default: return new SumCombiner();
    }
  }
}

/*
 * Holds the missing-data settings as a component with four properties: an enabled switch, an
 * aggregation strategy, an interpolation algorithm and a k value bounded by 1 to 30 facets.
 * enable() switches the settings on and changes the enabled slot's flags. toString summarizes the
 * settings only while enabled. getDisplayName takes the enabled slot's label from a lexicon made
 * for this class.
 */
package com.norderio.analytics.algorithm.missingdata;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "aggregationStrategy",
    type = "analytics:AggregationStrategy",
    defaultValue = "BAggregationStrategy.ignoreSeries"
  ),
  @NiagaraProperty(
    name = "interpolationAlgorithm",
    type = "analytics:InterpolationAlgorithm",
    defaultValue = "BInterpolationAlgorithm.none"
  ),
  @NiagaraProperty(
    name = "kValue",
    type = "int",
    defaultValue = "1",
    facets = {
      @Facet(
        name = "BFacets.MIN",
        value = "1"
      ),
      @Facet(
        name = "BFacets.MAX",
        value = "30"
      )
    }
  )
})
public class BMissingDataStrategy
  extends BComponent
{
  public boolean getEnabled() { return getBoolean(enabled); }
  
  public void setEnabled(boolean v) { setBoolean(enabled, v, null);
  }
  
  public static final Property enabled = newProperty(0, false, null);
  
  public BAggregationStrategy getAggregationStrategy() { return (BAggregationStrategy)get(aggregationStrategy); }
  
  public void setAggregationStrategy(BAggregationStrategy v) { set(aggregationStrategy, v, null);
  }
  
  // The property starts at ignoreSeries, whereas BAggregationStrategy.DEFAULT is ignorePoint.
  public static final Property aggregationStrategy = newProperty(0, BAggregationStrategy.ignoreSeries, null);
  
  public BInterpolationAlgorithm getInterpolationAlgorithm() { return (BInterpolationAlgorithm)get(interpolationAlgorithm); }
  
  public void setInterpolationAlgorithm(BInterpolationAlgorithm v) { set(interpolationAlgorithm, v, null);
  }
  
  public static final Property interpolationAlgorithm = newProperty(0, BInterpolationAlgorithm.none, null);
  
  public int getKValue() { return getInt(kValue); }
  
  public void setKValue(int v) { setInt(kValue, v, null);
  }
  
  public static final Property kValue = newProperty(0, 1, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 30)));
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMissingDataStrategy.class);
  
  public BMissingDataStrategy() {}
  
  // Shared instance holding every property default, so enabled is false on it.
  public static final BMissingDataStrategy DEFAULT = new BMissingDataStrategy();
  
  // Turns the settings on, applies flags 5 to the enabled slot and returns this, so the call can
  // be chained, as in new BMissingDataStrategy().enable().
  public BMissingDataStrategy enable()
  {
    setEnabled(true);
    setFlags(enabled, 5);
    return this;
  }
  


  // Joins display tags with semicolons: an empty string when disabled, otherwise the aggregation
  // tag then the interpolation tag, with the k value appended only for kNearestNeighbour. For
  // example enabled, ignoreSeries, kNearestNeighbour and k 5 give the two tags followed by ;5,
  // while linearInterpolation gives just the two tags.
  public String toString(Context cx)
  {
    StringBuffer buffer = new StringBuffer();
    if (getEnabled()) {
      buffer.append(getAggregationStrategy().getDisplayTag(cx));
      buffer.append(";");
      
      BInterpolationAlgorithm algo = getInterpolationAlgorithm();
      buffer.append(algo.getDisplayTag(cx));
      
      if (algo.getOrdinal() == 2) {
        buffer.append(";");
        buffer.append(getKValue());
      }
    }
    return buffer.toString();
  }
  

  private Lexicon lex = Lexicon.make(BMissingDataStrategy.class);
  
  // Slots are matched by name, so only the enabled slot gets the lexicon text under key
  // MissingDataStrategy.enabled; every other slot falls back to the inherited display name.
  public String getDisplayName(Slot slot, Context cx)
  {
    if (enabled.getName().equals(slot.getName())) {
      return lex.get("MissingDataStrategy.enabled");
    }
    return super.getDisplayName(slot, cx);
  }
}

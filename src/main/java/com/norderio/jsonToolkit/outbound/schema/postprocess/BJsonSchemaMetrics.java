package com.norderio.jsonToolkit.outbound.schema.postprocess;

import static com.norderio.jsonToolkit.outbound.schema.postprocess.BJsonSchemaMetrics.METRIC_FLAGS;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaDebugFolder;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BJsonSchemaMetrics is a component that can be added to a schema as a child. It implements {@link BIPostProcessor}
 * and as such will callback to {@link #postProcess(BJsonSchema, Exception)} after a schema generation.
 * It provides live data readings in the form of component properties.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "queryFolderExecutions",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "individualQueryExecutions",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "queryFails",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "lastQueryFailReason",
      type = "String",
      defaultValue = "BString.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "lastQueryExecutionMillis",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "queryExecutionMillisTotal",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "queryExecutionMillisMax",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "queryExecutionMillisAvg",
      type = "double",
      defaultValue = "BDouble.DEFAULT",
      flags = METRIC_FLAGS,
      facets = @Facet("createPrecisionFacet(2)")
    ),
    @NiagaraProperty(
      name = "requestSchemaGenerations",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "schemaGenerations",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "schemaGenerationFails",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "lastSchemaGenerationFailReason",
      type = "String",
      defaultValue = "BString.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "outputChanges",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "lastOutputSize",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS,
      facets = @Facet("createByteUnitFacet()")
    ),
    @NiagaraProperty(
      name = "outputSizeTotal",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS,
      facets = @Facet("createByteUnitFacet()")
    ),
    @NiagaraProperty(
      name = "outputSizeMax",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS,
      facets = @Facet("createByteUnitFacet()")
    ),
    @NiagaraProperty(
      name = "outputSizeAvg",
      type = "double",
      defaultValue = "BDouble.DEFAULT",
      flags = METRIC_FLAGS,
      facets = {
        @Facet("createByteUnitFacet()"),
        @Facet("createPrecisionFacet(2)")
      }
    ),
    @NiagaraProperty(
      name = "resolveErrors",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "baseItemQueueSize",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "subscribes",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "unsubscribes",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "subscriptionEvents",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "subscriptionEventsIgnored",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "cacheHits",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    ),
    @NiagaraProperty(
      name = "cacheMisses",
      type = "long",
      defaultValue = "BLong.DEFAULT",
      flags = METRIC_FLAGS
    )
  }
)
@NiagaraAction(
  name = "reset"
)
public class BJsonSchemaMetrics
  extends BComponent
  implements BIPostProcessor
{
  static final int METRIC_FLAGS = 73729;

  static BFacets createByteUnitFacet()
  {
    return BFacets.make("units", BUnit.getUnit("byte"));
  }

  static BFacets createPrecisionFacet(int precision)
  {
    return BFacets.make("precision", BInteger.make(precision));
  }

  //region Property "queryFolderExecutions"

  /**
   * Slot for the {@code queryFolderExecutions} property.
   * How many times the query folder executed the query
   * @see #getQueryFolderExecutions
   * @see #setQueryFolderExecutions
   */
  @Generated
  public static final Property queryFolderExecutions = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code queryFolderExecutions} property.
   *
   * @see #queryFolderExecutions
   */
  @Generated
  public long getQueryFolderExecutions()
  {
    return getLong(queryFolderExecutions);
  }
  /**
   * Set the {@code queryFolderExecutions} property.
   *
   * @see #queryFolderExecutions
   */
  @Generated
  public void setQueryFolderExecutions(long v)
  {
    setLong(queryFolderExecutions, v, null);
  }
  //endregion Property "queryFolderExecutions"

  //region Property "individualQueryExecutions"

  /**
   * Slot for the {@code individualQueryExecutions} property.
   * How many times an individual named query executed
   * @see #getIndividualQueryExecutions
   * @see #setIndividualQueryExecutions
   */
  @Generated
  public static final Property individualQueryExecutions = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code individualQueryExecutions} property.
   *
   * @see #individualQueryExecutions
   */
  @Generated
  public long getIndividualQueryExecutions()
  {
    return getLong(individualQueryExecutions);
  }
  /**
   * Set the {@code individualQueryExecutions} property.
   *
   * @see #individualQueryExecutions
   */
  @Generated
  public void setIndividualQueryExecutions(long v)
  {
    setLong(individualQueryExecutions, v, null);
  }
  //endregion Property "individualQueryExecutions"

  //region Property "queryFails"

  /**
   * Slot for the {@code queryFails} property.
   * How many times a query execution failed.
   * @see #getQueryFails
   * @see #setQueryFails
   */
  @Generated
  public static final Property queryFails = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code queryFails} property.
   *
   * @see #queryFails
   */
  @Generated
  public long getQueryFails()
  {
    return getLong(queryFails);
  }
  /**
   * Set the {@code queryFails} property.
   *
   * @see #queryFails
   */
  @Generated
  public void setQueryFails(long v)
  {
    setLong(queryFails, v, null);
  }
  //endregion Property "queryFails"

  //region Property "lastQueryFailReason"

  /**
   * Slot for the {@code lastQueryFailReason} property.
   * Reason of the last named query fail.
   * @see #getLastQueryFailReason
   * @see #setLastQueryFailReason
   */
  @Generated
  public static final Property lastQueryFailReason = newProperty(METRIC_FLAGS, BString.DEFAULT, null);
  /**
   * Get the {@code lastQueryFailReason} property.
   *
   * @see #lastQueryFailReason
   */
  @Generated
  public String getLastQueryFailReason()
  {
    return getString(lastQueryFailReason);
  }
  /**
   * Set the {@code lastQueryFailReason} property.
   *
   * @see #lastQueryFailReason
   */
  @Generated
  public void setLastQueryFailReason(String v)
  {
    setString(lastQueryFailReason, v, null);
  }
  //endregion Property "lastQueryFailReason"

  //region Property "lastQueryExecutionMillis"

  /**
   * Slot for the {@code lastQueryExecutionMillis} property.
   * Duration in millis of last named query execution.
   * @see #getLastQueryExecutionMillis
   * @see #setLastQueryExecutionMillis
   */
  @Generated
  public static final Property lastQueryExecutionMillis = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code lastQueryExecutionMillis} property.
   *
   * @see #lastQueryExecutionMillis
   */
  @Generated
  public long getLastQueryExecutionMillis()
  {
    return getLong(lastQueryExecutionMillis);
  }
  /**
   * Set the {@code lastQueryExecutionMillis} property.
   *
   * @see #lastQueryExecutionMillis
   */
  @Generated
  public void setLastQueryExecutionMillis(long v)
  {
    setLong(lastQueryExecutionMillis, v, null);
  }
  //endregion Property "lastQueryExecutionMillis"

  //region Property "queryExecutionMillisTotal"

  /**
   * Slot for the {@code queryExecutionMillisTotal} property.
   * Total sum of millis spread across all query executions.
   * @see #getQueryExecutionMillisTotal
   * @see #setQueryExecutionMillisTotal
   */
  @Generated
  public static final Property queryExecutionMillisTotal = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code queryExecutionMillisTotal} property.
   *
   * @see #queryExecutionMillisTotal
   */
  @Generated
  public long getQueryExecutionMillisTotal()
  {
    return getLong(queryExecutionMillisTotal);
  }
  /**
   * Set the {@code queryExecutionMillisTotal} property.
   *
   * @see #queryExecutionMillisTotal
   */
  @Generated
  public void setQueryExecutionMillisTotal(long v)
  {
    setLong(queryExecutionMillisTotal, v, null);
  }
  //endregion Property "queryExecutionMillisTotal"

  //region Property "queryExecutionMillisMax"

  /**
   * Slot for the {@code queryExecutionMillisMax} property.
   * Highest duration in millis of a query execution.
   * @see #getQueryExecutionMillisMax
   * @see #setQueryExecutionMillisMax
   */
  @Generated
  public static final Property queryExecutionMillisMax = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code queryExecutionMillisMax} property.
   *
   * @see #queryExecutionMillisMax
   */
  @Generated
  public long getQueryExecutionMillisMax()
  {
    return getLong(queryExecutionMillisMax);
  }
  /**
   * Set the {@code queryExecutionMillisMax} property.
   *
   * @see #queryExecutionMillisMax
   */
  @Generated
  public void setQueryExecutionMillisMax(long v)
  {
    setLong(queryExecutionMillisMax, v, null);
  }
  //endregion Property "queryExecutionMillisMax"

  //region Property "queryExecutionMillisAvg"

  /**
   * Slot for the {@code queryExecutionMillisAvg} property.
   * Average duration of query executions in millis.
   * @see #getQueryExecutionMillisAvg
   * @see #setQueryExecutionMillisAvg
   */
  @Generated
  public static final Property queryExecutionMillisAvg = newProperty(METRIC_FLAGS, BDouble.DEFAULT, createPrecisionFacet(2));
  /**
   * Get the {@code queryExecutionMillisAvg} property.
   *
   * @see #queryExecutionMillisAvg
   */
  @Generated
  public double getQueryExecutionMillisAvg()
  {
    return getDouble(queryExecutionMillisAvg);
  }
  /**
   * Set the {@code queryExecutionMillisAvg} property.
   *
   * @see #queryExecutionMillisAvg
   */
  @Generated
  public void setQueryExecutionMillisAvg(double v)
  {
    setDouble(queryExecutionMillisAvg, v, null);
  }
  //endregion Property "queryExecutionMillisAvg"

  //region Property "requestSchemaGenerations"

  /**
   * Slot for the {@code requestSchemaGenerations} property.
   * How many times a schema generation was requested, successful or not.
   * @see #getRequestSchemaGenerations
   * @see #setRequestSchemaGenerations
   */
  @Generated
  public static final Property requestSchemaGenerations = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code requestSchemaGenerations} property.
   *
   * @see #requestSchemaGenerations
   */
  @Generated
  public long getRequestSchemaGenerations()
  {
    return getLong(requestSchemaGenerations);
  }
  /**
   * Set the {@code requestSchemaGenerations} property.
   *
   * @see #requestSchemaGenerations
   */
  @Generated
  public void setRequestSchemaGenerations(long v)
  {
    setLong(requestSchemaGenerations, v, null);
  }
  //endregion Property "requestSchemaGenerations"

  //region Property "schemaGenerations"

  /**
   * Slot for the {@code schemaGenerations} property.
   * How many times the schema was generated successfully.
   * @see #getSchemaGenerations
   * @see #setSchemaGenerations
   */
  @Generated
  public static final Property schemaGenerations = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code schemaGenerations} property.
   *
   * @see #schemaGenerations
   */
  @Generated
  public long getSchemaGenerations()
  {
    return getLong(schemaGenerations);
  }
  /**
   * Set the {@code schemaGenerations} property.
   *
   * @see #schemaGenerations
   */
  @Generated
  public void setSchemaGenerations(long v)
  {
    setLong(schemaGenerations, v, null);
  }
  //endregion Property "schemaGenerations"

  //region Property "schemaGenerationFails"

  /**
   * Slot for the {@code schemaGenerationFails} property.
   * How many times the schema generation failed
   * @see #getSchemaGenerationFails
   * @see #setSchemaGenerationFails
   */
  @Generated
  public static final Property schemaGenerationFails = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code schemaGenerationFails} property.
   *
   * @see #schemaGenerationFails
   */
  @Generated
  public long getSchemaGenerationFails()
  {
    return getLong(schemaGenerationFails);
  }
  /**
   * Set the {@code schemaGenerationFails} property.
   *
   * @see #schemaGenerationFails
   */
  @Generated
  public void setSchemaGenerationFails(long v)
  {
    setLong(schemaGenerationFails, v, null);
  }
  //endregion Property "schemaGenerationFails"

  //region Property "lastSchemaGenerationFailReason"

  /**
   * Slot for the {@code lastSchemaGenerationFailReason} property.
   * Reason why last schema generation failed (exception message)
   * @see #getLastSchemaGenerationFailReason
   * @see #setLastSchemaGenerationFailReason
   */
  @Generated
  public static final Property lastSchemaGenerationFailReason = newProperty(METRIC_FLAGS, BString.DEFAULT, null);
  /**
   * Get the {@code lastSchemaGenerationFailReason} property.
   *
   * @see #lastSchemaGenerationFailReason
   */
  @Generated
  public String getLastSchemaGenerationFailReason()
  {
    return getString(lastSchemaGenerationFailReason);
  }
  /**
   * Set the {@code lastSchemaGenerationFailReason} property.
   *
   * @see #lastSchemaGenerationFailReason
   */
  @Generated
  public void setLastSchemaGenerationFailReason(String v)
  {
    setString(lastSchemaGenerationFailReason, v, null);
  }
  //endregion Property "lastSchemaGenerationFailReason"

  //region Property "outputChanges"

  /**
   * Slot for the {@code outputChanges} property.
   * How many times a new schema output string was reported
   * @see #getOutputChanges
   * @see #setOutputChanges
   */
  @Generated
  public static final Property outputChanges = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code outputChanges} property.
   *
   * @see #outputChanges
   */
  @Generated
  public long getOutputChanges()
  {
    return getLong(outputChanges);
  }
  /**
   * Set the {@code outputChanges} property.
   *
   * @see #outputChanges
   */
  @Generated
  public void setOutputChanges(long v)
  {
    setLong(outputChanges, v, null);
  }
  //endregion Property "outputChanges"

  //region Property "lastOutputSize"

  /**
   * Slot for the {@code lastOutputSize} property.
   * Length of the last output in bytes
   * @see #getLastOutputSize
   * @see #setLastOutputSize
   */
  @Generated
  public static final Property lastOutputSize = newProperty(METRIC_FLAGS, BLong.DEFAULT, createByteUnitFacet());
  /**
   * Get the {@code lastOutputSize} property.
   *
   * @see #lastOutputSize
   */
  @Generated
  public long getLastOutputSize()
  {
    return getLong(lastOutputSize);
  }
  /**
   * Set the {@code lastOutputSize} property.
   *
   * @see #lastOutputSize
   */
  @Generated
  public void setLastOutputSize(long v)
  {
    setLong(lastOutputSize, v, null);
  }
  //endregion Property "lastOutputSize"

  //region Property "outputSizeTotal"

  /**
   * Slot for the {@code outputSizeTotal} property.
   * Sum of changed output sizes. Used to calculate average output size.
   * @see #getOutputSizeTotal
   * @see #setOutputSizeTotal
   */
  @Generated
  public static final Property outputSizeTotal = newProperty(METRIC_FLAGS, BLong.DEFAULT, createByteUnitFacet());
  /**
   * Get the {@code outputSizeTotal} property.
   *
   * @see #outputSizeTotal
   */
  @Generated
  public long getOutputSizeTotal()
  {
    return getLong(outputSizeTotal);
  }
  /**
   * Set the {@code outputSizeTotal} property.
   *
   * @see #outputSizeTotal
   */
  @Generated
  public void setOutputSizeTotal(long v)
  {
    setLong(outputSizeTotal, v, null);
  }
  //endregion Property "outputSizeTotal"

  //region Property "outputSizeMax"

  /**
   * Slot for the {@code outputSizeMax} property.
   * Highest output size
   * @see #getOutputSizeMax
   * @see #setOutputSizeMax
   */
  @Generated
  public static final Property outputSizeMax = newProperty(METRIC_FLAGS, BLong.DEFAULT, createByteUnitFacet());
  /**
   * Get the {@code outputSizeMax} property.
   *
   * @see #outputSizeMax
   */
  @Generated
  public long getOutputSizeMax()
  {
    return getLong(outputSizeMax);
  }
  /**
   * Set the {@code outputSizeMax} property.
   *
   * @see #outputSizeMax
   */
  @Generated
  public void setOutputSizeMax(long v)
  {
    setLong(outputSizeMax, v, null);
  }
  //endregion Property "outputSizeMax"

  //region Property "outputSizeAvg"

  /**
   * Slot for the {@code outputSizeAvg} property.
   * Average output size.
   * @see #getOutputSizeAvg
   * @see #setOutputSizeAvg
   */
  @Generated
  public static final Property outputSizeAvg = newProperty(METRIC_FLAGS, BDouble.DEFAULT, BFacets.make(createByteUnitFacet(), createPrecisionFacet(2)));
  /**
   * Get the {@code outputSizeAvg} property.
   *
   * @see #outputSizeAvg
   */
  @Generated
  public double getOutputSizeAvg()
  {
    return getDouble(outputSizeAvg);
  }
  /**
   * Set the {@code outputSizeAvg} property.
   *
   * @see #outputSizeAvg
   */
  @Generated
  public void setOutputSizeAvg(double v)
  {
    setDouble(outputSizeAvg, v, null);
  }
  //endregion Property "outputSizeAvg"

  //region Property "resolveErrors"

  /**
   * Slot for the {@code resolveErrors} property.
   * How many resolve errors were reported
   * @see #getResolveErrors
   * @see #setResolveErrors
   */
  @Generated
  public static final Property resolveErrors = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code resolveErrors} property.
   *
   * @see #resolveErrors
   */
  @Generated
  public long getResolveErrors()
  {
    return getLong(resolveErrors);
  }
  /**
   * Set the {@code resolveErrors} property.
   *
   * @see #resolveErrors
   */
  @Generated
  public void setResolveErrors(long v)
  {
    setLong(resolveErrors, v, null);
  }
  //endregion Property "resolveErrors"

  //region Property "baseItemQueueSize"

  /**
   * Slot for the {@code baseItemQueueSize} property.
   * Only applicable for relative schemas, reveals the queue size of base items of the relative schema.
   * @see #getBaseItemQueueSize
   * @see #setBaseItemQueueSize
   */
  @Generated
  public static final Property baseItemQueueSize = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code baseItemQueueSize} property.
   *
   * @see #baseItemQueueSize
   */
  @Generated
  public long getBaseItemQueueSize()
  {
    return getLong(baseItemQueueSize);
  }
  /**
   * Set the {@code baseItemQueueSize} property.
   *
   * @see #baseItemQueueSize
   */
  @Generated
  public void setBaseItemQueueSize(long v)
  {
    setLong(baseItemQueueSize, v, null);
  }
  //endregion Property "baseItemQueueSize"

  //region Property "subscribes"

  /**
   * Slot for the {@code subscribes} property.
   * How many new subscriptions have been made
   * @see #getSubscribes
   * @see #setSubscribes
   */
  @Generated
  public static final Property subscribes = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code subscribes} property.
   *
   * @see #subscribes
   */
  @Generated
  public long getSubscribes()
  {
    return getLong(subscribes);
  }
  /**
   * Set the {@code subscribes} property.
   *
   * @see #subscribes
   */
  @Generated
  public void setSubscribes(long v)
  {
    setLong(subscribes, v, null);
  }
  //endregion Property "subscribes"

  //region Property "unsubscribes"

  /**
   * Slot for the {@code unsubscribes} property.
   * How many unsubscriptions occurred
   * @see #getUnsubscribes
   * @see #setUnsubscribes
   */
  @Generated
  public static final Property unsubscribes = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code unsubscribes} property.
   *
   * @see #unsubscribes
   */
  @Generated
  public long getUnsubscribes()
  {
    return getLong(unsubscribes);
  }
  /**
   * Set the {@code unsubscribes} property.
   *
   * @see #unsubscribes
   */
  @Generated
  public void setUnsubscribes(long v)
  {
    setLong(unsubscribes, v, null);
  }
  //endregion Property "unsubscribes"

  //region Property "subscriptionEvents"

  /**
   * Slot for the {@code subscriptionEvents} property.
   * How many subscription events were received.
   * @see #getSubscriptionEvents
   * @see #setSubscriptionEvents
   */
  @Generated
  public static final Property subscriptionEvents = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code subscriptionEvents} property.
   *
   * @see #subscriptionEvents
   */
  @Generated
  public long getSubscriptionEvents()
  {
    return getLong(subscriptionEvents);
  }
  /**
   * Set the {@code subscriptionEvents} property.
   *
   * @see #subscriptionEvents
   */
  @Generated
  public void setSubscriptionEvents(long v)
  {
    setLong(subscriptionEvents, v, null);
  }
  //endregion Property "subscriptionEvents"

  //region Property "subscriptionEventsIgnored"

  /**
   * Slot for the {@code subscriptionEventsIgnored} property.
   * How many received subscription events were not propagated.
   * @see #getSubscriptionEventsIgnored
   * @see #setSubscriptionEventsIgnored
   */
  @Generated
  public static final Property subscriptionEventsIgnored = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code subscriptionEventsIgnored} property.
   *
   * @see #subscriptionEventsIgnored
   */
  @Generated
  public long getSubscriptionEventsIgnored()
  {
    return getLong(subscriptionEventsIgnored);
  }
  /**
   * Set the {@code subscriptionEventsIgnored} property.
   *
   * @see #subscriptionEventsIgnored
   */
  @Generated
  public void setSubscriptionEventsIgnored(long v)
  {
    setLong(subscriptionEventsIgnored, v, null);
  }
  //endregion Property "subscriptionEventsIgnored"

  //region Property "cacheHits"

  /**
   * Slot for the {@code cacheHits} property.
   * Times a cached result was found
   * @see #getCacheHits
   * @see #setCacheHits
   */
  @Generated
  public static final Property cacheHits = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code cacheHits} property.
   *
   * @see #cacheHits
   */
  @Generated
  public long getCacheHits()
  {
    return getLong(cacheHits);
  }
  /**
   * Set the {@code cacheHits} property.
   *
   * @see #cacheHits
   */
  @Generated
  public void setCacheHits(long v)
  {
    setLong(cacheHits, v, null);
  }
  //endregion Property "cacheHits"

  //region Property "cacheMisses"

  /**
   * Slot for the {@code cacheMisses} property.
   * Times a cached result was not found
   * @see #getCacheMisses
   * @see #setCacheMisses
   */
  @Generated
  public static final Property cacheMisses = newProperty(METRIC_FLAGS, BLong.DEFAULT, null);
  /**
   * Get the {@code cacheMisses} property.
   *
   * @see #cacheMisses
   */
  @Generated
  public long getCacheMisses()
  {
    return getLong(cacheMisses);
  }
  /**
   * Set the {@code cacheMisses} property.
   *
   * @see #cacheMisses
   */
  @Generated
  public void setCacheMisses(long v)
  {
    setLong(cacheMisses, v, null);
  }
  //endregion Property "cacheMisses"

  //region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  @Generated
  public static final Action reset = newAction(0, null);
  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  @Generated
  public void reset() { invoke(reset, null, null); }
  //endregion Action "reset"

  //region Type

  @Override
  @Generated
  public Type getType()
  {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaMetrics.class);
  //endregion Type

  public void doReset()
  {
    synchronized (mutex)
    {
      Property[] props = getFrozenPropertiesArray();
      Arrays.stream(props)
        .forEach(property -> set(property, property.getDefaultValue()));
    }
  }

  @Override
  public void postProcess(BJsonSchema schema, Exception generationException)
  {
    synchronized (mutex)
    {
      if (generationException == null)
      {
        incrementMetric(schemaGenerations);
      }
      else
      {
        incrementMetric(schemaGenerationFails);
        setLastSchemaGenerationFailReason(generationException.getMessage());
      }
      if (schema.isRelative())
      {
        setBaseItemQueueSize(schema.as(BRelativeJsonSchema.class).getQueueSize());
      }
    }
  }

  public void outputChanged(String output)
  {
    synchronized (mutex)
    {
      int length = output.getBytes().length;
      incrementMetric(outputChanges);

      setLastOutputSize(length);
      increaseMetric(outputSizeTotal, length);

      BigDecimal outputTotal = new BigDecimal(getOutputSizeTotal()).setScale(2, RoundingMode.HALF_UP);
      setOutputSizeAvg(outputTotal.divide(new BigDecimal(getOutputChanges()), RoundingMode.HALF_UP).doubleValue());

      if (length > getOutputSizeMax())
      {
        setOutputSizeMax(length);
      }
    }
  }

  public void incrementRequestCounter()
  {
    incrementMetric(requestSchemaGenerations);
  }

  public void incrementQueryFolderExecs()
  {
    incrementMetric(queryFolderExecutions);
  }

  public void queryResult(long millis)
  {
    synchronized (mutex)
    {
      setLastQueryExecutionMillis(millis);
      incrementMetric(individualQueryExecutions);

      increaseMetric(queryExecutionMillisTotal, millis);
      BigDecimal millisTotal = new BigDecimal(getQueryExecutionMillisTotal()).setScale(2, RoundingMode.HALF_UP);
      setQueryExecutionMillisAvg(millisTotal.divide(
          new BigDecimal(getIndividualQueryExecutions() - getQueryFails()),
          RoundingMode.HALF_UP)
        .doubleValue()
      );

      if (millis > getQueryExecutionMillisMax())
      {
        setQueryExecutionMillisMax(millis);
      }
    }
  }

  public void queryFail(String error)
  {
    synchronized (mutex)
    {
      incrementMetric(queryFails);
      setLastQueryFailReason(error);
      incrementMetric(individualQueryExecutions);
    }
  }

  public void subscription()
  {
    incrementMetric(subscribes);
  }

  public void subscriptionEvent(boolean eventPropagated)
  {
    synchronized (mutex)
    {
      incrementMetric(subscriptionEvents);
      if (!eventPropagated)
      {
        incrementMetric(subscriptionEventsIgnored);
      }
    }
  }

  public void unsubscribeEvent()
  {
    incrementMetric(unsubscribes);
  }

  public void cacheResult(BObject cacheValue)
  {
    incrementMetric(cacheValue != null ? cacheHits : cacheMisses);
  }

  public void resolveError()
  {
    incrementMetric(resolveErrors);
  }

  protected void incrementMetric(Property property)
  {
    increaseMetric(property, 1L);
  }

  protected void increaseMetric(Property property, long increase)
  {
    synchronized (mutex)
    {
      setLong(property, getLong(property) + increase);
    }
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return ParentLegal.is(this, parent, BJsonSchemaDebugFolder.TYPE);
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("superscript.png");
  }

  private final Object mutex = new Object();
}

package com.norderio.jsonToolkit.outbound.schema.query;

import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BQL query component that holds its most recent result
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "queryOrd",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT",
    facets = @Facet("BFacets.make(BFacets.TARGET_TYPE, \"bql:BqlScheme\")")),
  @NiagaraProperty(
    name = "lastResultSize",
    type = "int",
    defaultValue = "BInteger.DEFAULT",
    flags = 65539)
})
public class BJsonSchemaQuery extends BComponent {

  /**
   * Bql ord to execute as the query target.
   */
  @Generated
  public static final Property queryOrd = newProperty(0, BOrd.DEFAULT,
    BFacets.make(BFacets.TARGET_TYPE, "bql:BqlScheme"));

  @Generated
  public BOrd getQueryOrd() {
    return (BOrd) get(queryOrd);
  }

  @Generated
  public void setQueryOrd(BOrd v) {
    set(queryOrd, v, null);
  }

  /**
   * Displays the size of the last result.
   */
  @Generated
  public static final Property lastResultSize = newProperty(65539, BInteger.DEFAULT, null);

  @Generated
  public int getLastResultSize() {
    return getInt(lastResultSize);
  }

  @Generated
  public void setLastResultSize(int v) {
    setInt(lastResultSize, v, null);
  }

  @Override
  @Generated
  public Type getType() {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaQuery.class);

  public static BJsonSchemaQuery make(String query) {
    BJsonSchemaQuery q = new BJsonSchemaQuery();
    q.setQueryOrd(BOrd.make(query));

    return q;
  }

  public boolean isParentLegal(BComponent component) {
    return ParentLegal.is(this, component, BJsonSchemaQueryFolder.TYPE);
  }

  @Override
  public BIcon getIcon() {
    return ICON;
  }

  public BITable<?> execute(BComplex base, Context context) {
    if (getQueryOrd().isNull() || getQueryOrd().toString().isEmpty()) {
      throw new UnresolvedException("Query empty");
    }
    return (BITable<?>) getQueryOrd().resolve(base, context).get();
  }

  public QueryResultHolder getLastResult() {
    return lastResult;
  }

  public void setLastResult(QueryResultHolder lastResult) {
    this.lastResult = lastResult;
    setLastResultSize(lastResult.getResultList().size());
  }

  public boolean hasLastResult() {
    return lastResult != null;
  }

  public void clearLastResult() {
    this.lastResult = null;
  }

  // We temporarily hold the most recent query result
  private QueryResultHolder lastResult;

  public static final BJsonSchemaQuery DEFAULT = new BJsonSchemaQuery();

  private static final BIcon ICON = BIcon.make("module://jsonToolkit/icons/bracesQuery.png");
}

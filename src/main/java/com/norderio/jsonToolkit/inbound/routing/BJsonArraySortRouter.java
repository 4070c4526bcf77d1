package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

import org.jetbrains.annotations.NotNull;

/**
 * An inbound router allowing nodes to be mapped to an array position
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "sortField",
      type = "BString",
      defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
      name = "sortOrder",
      type = "boolean",
      defaultValue = "true",
      facets = {
          @Facet(name = "BFacets.TRUE_TEXT", value = "\"%lexicon(jsonToolkit:ascending)%\""),
          @Facet(name = "BFacets.FALSE_TEXT", value = "\"%lexicon(jsonToolkit:descending)%\"")
      }
  ),
  @NiagaraProperty(
      name = "sortDate",
      type = "boolean",
      defaultValue = "false"
  )
})
public class BJsonArraySortRouter
  extends BJsonArrayRouter
{
  /*- Property & Topic definitions -*/
  /**
   * Slot-for {@link #getSortField() sortField}.
   * The field of JSON object entries used for sorting.
   * An empty value compares the entries as strings.
   */
  @Generated
  public static final Property sortField = newProperty(
    0,
    BString.DEFAULT,
    null
  );

  //region Property "sortField"

  /**
   * Get the {@code sortField} property.
   * The field of JSON object entries used for sorting.
   * An empty value compares the entries as strings.
   *
   * @see #sortField
   */
  @Generated
  public String getSortField() { return getString(sortField); }

  /**
   * Set the {@code sortField} property.
   * The field of JSON object entries used for sorting.
   * An empty value compares the entries as strings.
   *
   * @see #sortField
   */
  @Generated
  public void setSortField(String v) { setString(sortField, v, null); }

  //endregion Property "sortField"

  /**
   * Slot-for {@link #getSortOrder() sortOrder}.
   * When true the payload values are sorted ascending, otherwise descending.
   */
  @Generated
  public static final Property sortOrder = newProperty(
    0,
    true,
    BFacets.make(
        BFacets.make(BFacets.TRUE_TEXT, "%lexicon(jsonToolkit:ascending)%"),
        BFacets.make(BFacets.FALSE_TEXT, "%lexicon(jsonToolkit:descending)%")
    )
  );

  //region Property "sortOrder"

  /**
   * Get the {@code sortOrder} property.
   * When true the payload values are sorted ascending, otherwise descending.
   *
   * @see #sortOrder
   */
  @Generated
  public boolean getSortOrder() { return getBoolean(sortOrder); }

  /**
   * Set the {@code sortOrder} property.
   * When true the payload values are sorted ascending, otherwise descending.
   *
   * @see #sortOrder
   */
  @Generated
  public void setSortOrder(boolean v) { setBoolean(sortOrder, v, null); }

  //endregion Property "sortOrder"

  /**
   * Slot-for {@link #getSortDate() sortDate}.
   * Payload values should be compared as dates instead of using their natural string ordering.
   */
  @Generated
  public static final Property sortDate = newProperty(
      0,
      false,
      null
  );

  //region Property "sortDate"

  /**
   * Get the {@code sortDate} property.
   * Payload values should be compared as dates instead of using their natural string ordering.
   *
   * @see #sortDate
   */
  @Generated
  public boolean getSortDate() { return getBoolean(sortDate); }

  /**
   * Set the {@code sortDate} property.
   * Payload values should be compared as dates instead of using their natural string ordering.
   *
   * @see #sortDate
   */
  @Generated
  public void setSortDate(boolean v) { setBoolean(sortDate, v, null); }

  //endregion Property "sortDate"

  //endregion Properties

  //region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }
  
  @Generated
  public static final Type TYPE = Sys.loadType(BJsonArraySortRouter.class);

  //endregion Type

  /*- Constructor -*/
  public BJsonArraySortRouter()
  {
    super();
  }

  @Override
  protected List<Object> arrayToList(JSONArray arrayInput, String sortField)
      throws RoutingFailedException {
    List<Object> arrayList = new ArrayList<>(arrayInput.length());

    for (Object arrayItem : arrayInput) {
      //for the purpose of sorting, only JSON Strings / Primitive types and JSON Objects are acceptable input
      if (arrayItem == null || JSONObject.NULL.equals(arrayItem)) {
        arrayList.add(null);
      } else if (arrayItem instanceof JSONArray) {
          arrayList.add(arrayItem.toString());
      } else if (arrayItem instanceof JSONObject) {
          arrayList.add(new ComparableJsonObject(arrayItem.toString(), getSortField()));
      } else {
        if(getSortDate()) {
          final Date dateValue = stringToDate(arrayItem);
          arrayList.add(new SortableDate(dateValue, arrayItem.toString()));
        } else {
          arrayList.add(arrayItem);
        }
      }
    }
    arrayList.sort(isSortAscending() ? new JsonComparator() : new JsonComparator().reversed());
    arrayList.replaceAll(item -> item instanceof SortableDate ? ((SortableDate)item).getInputString() : item); // sorted: back to the input text
    return arrayList;
  }

  private boolean isSortAscending() {
    return getSortOrder();
  }

  /**
   * Orders entries with nulls last, comparing values of the same class naturally, numbers by value and others by
   * their strings.
   */
  private class JsonComparator
      implements Comparator<Object>
  {
    @Override
    public int compare(final Object o1, final Object o2)
    {
      if (o1 == null) {
        if (o2 == null) {
          return 0;
        }
        return 1;
      }
      if ( o2 == null) {
        return -1;
      }
      if(o1.getClass().equals(o2.getClass())) {
        return ((Comparable)o1).compareTo(o2);
      }
      if (o1 instanceof Number && o2 instanceof Number) {
        return Double.compare(((Number)o1).doubleValue(), ((Number)o2).doubleValue());
      }
      return o1.toString().compareTo(o2.toString());

    }
  }
  /**
   * Compares JSONObjects, using the targeted query path field of each for comparison.
   */
  private class ComparableJsonObject
      extends JSONObject
      implements Comparable
  {
    private final String sortField;

    private ComparableJsonObject(final String source, final String sortField)
    {
      super(source);
      this.sortField = sortField;
    }

    @Override
    public int compareTo(final Object o)
    {
      try {
        if (!(o instanceof JSONObject)) {
          return this.toString().compareTo(o.toString());
        }
        if (null == sortField || sortField.isEmpty()) {
          return this.toString().compareTo(o.toString());
        }

        final Object o1 = this.opt(getSortField());
        final Object o2 = ((JSONObject) o).opt(getSortField());
        // A missing field sorts as null, and values of different classes as the entries themselves do.
        if (o1 == null || o2 == null || !o1.getClass().equals(o2.getClass())) {
          return new JsonComparator().compare(o1, o2);
        }
        return ((Comparable)(o1 instanceof Comparable? o1 : o1.toString()))
            .compareTo((o2 instanceof Comparable? o2 : o2.toString()));
      } catch (RuntimeException exception) {
        throw new RuntimeException(LEX.getText("routingFailed", null, new Object[]{exception}));
      }
    }
  }

  /**
   * Used for wrapping date values otherwise being treated as strings for comparison.
   */
  public class SortableDate
          implements Comparable<SortableDate> {
    private final String inputString;
    private final Date inputDate;

    protected SortableDate(Date dateIn, String stringIn) {
      inputDate = dateIn;
      inputString = stringIn;
    }

    public String getInputString() {
      return inputString;
    }

    @Override
    public int compareTo(@NotNull SortableDate o) {
      return this.inputDate.compareTo(o.inputDate);
    }
  }

  private static final LexiconModule LEX = LexiconModule.make(BJsonArraySortRouter.class);
}

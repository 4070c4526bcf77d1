package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.norderio.jsonToolkit.inbound.BJsonInbound;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.outbound.schema.support.UnsupportedConversionTypeException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * An inbound router allowing nodes to be mapped to an array position
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "maxSlots",
      type = "int",
      defaultValue = "50",
      facets = {@Facet("BFacets.make(BFacets.MIN, 1)")}
  ),
  @NiagaraProperty(
      name = "createStatusValues",
      type = "boolean",
      defaultValue = "false"
  ),
  @NiagaraProperty(
      name = "clearOutputsOnEachMessage",
      type = "boolean",
      defaultValue = "true"
  ),
  @NiagaraProperty(
      name = "path",
      type = "String",
      defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
      name = "createDate",
      type = "boolean",
      defaultValue = "false"
  ),
  @NiagaraProperty(
      name = "dateFormat",
      type = "BString",
      defaultValue = "yyyy-MM-dd HH:mm:ss.SSSZ",
      flags = 4
  ),
  @NiagaraProperty(
      name = "learnMode",
      type = "boolean",
      defaultValue = "true",
      override = true,
      flags = 5
  )
})
public class BJsonArrayRouter
  extends BJsonRouter
{
  /*- Property & Topic definitions -*/
  /**
   * Slot-for {@link #getMaxSlots() maxSlots}.
   * Maximum number of slots to create
   */
  @Generated
  public static final Property maxSlots = newProperty(
    0,
    50,
    BFacets.make("min", 1)
  );

  //region Property "maxSlots"

  /**
   * Get the {@code maxSlots} property.
   * Maximum number of slots to create
   *
   * @see #maxSlots
   */
  @Generated
  public int getMaxSlots() { return getInt(maxSlots); }

  /**
   * Set the {@code maxSlots} property.
   * Maximum number of slots to create
   *
   * @see #maxSlots
   */
  @Generated
  public void setMaxSlots(int v) { setInt(maxSlots, v, null); }

  //endregion Property "maxSlots"

  /**
   * Slot-for {@link #getCreateStatusValues() createStatusValues}.
   * Create status values on dynamically parsed data
   */
  @Generated
  public static final Property createStatusValues = newProperty(
    0,
    false,
    null
  );

  //region Property "createStatusValues"

  /**
   * Get the {@code createStatusValues} property.
   * Create status values on dynamically parsed data
   *
   * @see #createStatusValues
   */
  @Generated
  public boolean getCreateStatusValues() { return getBoolean(createStatusValues); }

  /**
   * Set the {@code createStatusValues} property.
   * Create status values on dynamically parsed data
   *
   * @see #createStatusValues
   */
  @Generated
  public void setCreateStatusValues(boolean v) { setBoolean(createStatusValues, v, null); }

  //endregion Property "createStatusValues"

  /**
   * Slot-for {@link #getClearOutputsOnEachMessage() clearOutputsOnEachMessage}.
   * Reset the output values of the array on each message
   */
  @Generated
  public static final Property clearOutputsOnEachMessage = newProperty(
    0,
    true,
    null
  );

  //region Property "clearOutputsOnEachMessage"

  /**
   * Get the {@code clearOutputsOnEachMessage} property.
   * Reset the output values of the array on each message
   *
   * @see #clearOutputsOnEachMessage
   */
  @Generated
  public boolean getClearOutputsOnEachMessage() { return getBoolean(clearOutputsOnEachMessage); }

  /**
   * Set the {@code clearOutputsOnEachMessage} property.
   * Reset the output values of the array on each message
   *
   * @see #clearOutputsOnEachMessage
   */
  @Generated
  public void setClearOutputsOnEachMessage(boolean v) { setBoolean(clearOutputsOnEachMessage, v, null); }

  //endregion Property "clearOutputsOnEachMessage"

  /**
   * Slot-for {@link #getPath() path}.
   * The JSONPath expression representing the targeted scope of the routing request.  An empty expression passes
   * through the incoming payload.
   */
  @Generated
  public static final Property path = newProperty(
    0,
    BString.DEFAULT,
    null
  );

  //region Property "path"

  /**
   * Get the {@code path} property.
   * The JSONPath expression representing the targeted scope of the routing request.  An empty expression passes
   * through the incoming payload.
   *
   * @see #path
   */
  @Generated
  public String getPath() { return getString(path); }

  /**
   * Set the {@code path} property.
   * The JSONPath expression representing the targeted scope of the routing request.  An empty expression passes
   * through the incoming payload.
   *
   * @see #path
   */
  @Generated
  public void setPath(String v) { setString(path, v, null); }

  //endregion Property "path"

  /**
   * Slot-for {@link #getCreateDate() createDate}.
   * Triggers the dynamic slot type to be BAbsTime and the input string to be parsed as Date
   */
  @Generated
  public static final Property createDate = newProperty(
      0,
      false,
      null
  );

  //region Property "createDate"

  /**
   * Get the {@code createDate} property.
   * Triggers the dynamic slot type to be BAbsTime and the input string to be parsed as Date
   *
   * @see #createDate
   */
  @Generated
  public boolean getCreateDate() { return getBoolean(createDate); }

  /**
   * Set the {@code createDate} property.
   * Triggers the dynamic slot type to be BAbsTime and the input string to be parsed as Date
   *
   * @see #createDate
   */
  @Generated
  public void setCreateDate(boolean v) { setBoolean(createDate, v, null); }

  //endregion Property "createDate"

  /**
   * Slot-for {@link #getDateFormat() dateFormat}.
   * Format of the input date received over JSON
   */
  @Generated
  public static final Property dateFormat = newProperty(
      4,
      "yyyy-MM-dd HH:mm:ss.SSSZ",
      null
  );

  //region Property "dateFormat"

  /**
   * Get the {@code dateFormat} property.
   * Format of the input date received over JSON
   *
   * @see #dateFormat
   */
  @Generated
  public String getDateFormat() { return getString(dateFormat); }

  /**
   * Set the {@code dateFormat} property.
   * Format of the input date received over JSON
   *
   * @see #dateFormat
   */
  @Generated
  public void setDateFormat(String v) { setString(dateFormat, v, null); }

  //endregion Property "dateFormat"

  /**
   * Slot-for {@link #getLearnMode() learnMode}.
   * When true, will automatically add dynamic slots which match JSON inputs. When false, only slots added manually
   * at design time can be used to create dynamic slots.
   */
  @Generated
  public static final Property learnMode = newProperty(
      5,
      true,
      null
  );

  //endregion Properties

  //region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }
  
  @Generated
  public static final Type TYPE = Sys.loadType(BJsonArrayRouter.class);

  //endregion Type

  protected SimpleDateFormat userInputDate;

  /*- Constructor -*/
  public BJsonArrayRouter()
  {
    super();
  }

  @Override
  protected void routeValue(BString message, Context cx)
      throws RoutingFailedException
  {
    Object json = new JSONTokener(message.getString()).nextValue();

    if (! (json instanceof JSONArray)) {
      throw new RoutingFailedException(LEX.getText("inputNotArray", cx));
    }
    JSONArray jsonArray = (JSONArray) json;
    if (jsonArray.isEmpty()) {
      throw new RoutingFailedException(LEX.getText("emptyArray", cx));
    }
    if (jsonArray.length() > getMaxSlots()) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Array entry exceeds max slots. Array Length: " + jsonArray.length() + " is > Max slots: " + getMaxSlots());
      }
    }
    List<Object> arrayList = arrayToList(jsonArray, "");

    for(int i = 0; i < getMaxSlots(); i++) {
      String slotName = SLOT_NAME_PREFIX + i;
      if (i >= jsonArray.length()) {
        Property slotNameProperty = getProperty(slotName);
        if (slotNameProperty != null && getClearOutputsOnEachMessage()) {
          set(slotNameProperty, BString.DEFAULT);
        }
      } else {
        try {
          Object arrayEntry = arrayList.get(i);

          if (arrayEntry != null && !arrayEntry.equals(JSONObject.NULL)) {
            if (!getPath().isEmpty()) {
              arrayEntry = runJsonPathQuery(arrayEntry.toString(), getPath(), Object.class);
              arrayEntry = JsonSchemaUtil.jsonToString(arrayEntry, message);
            }
            if (getCreateDate()) {
              BAbsTime absTime = JsonSchemaUtil.toBAbsTime(stringToDate(JsonSchemaUtil.toBValue(arrayEntry)));
              setNewValueOnSlot(
                      message.toString(),
                      slotName,
                      absTime);
            } else {
              BValue bValue = getCreateStatusValues() ? JsonSchemaUtil.toStatusValue(arrayEntry) : JsonSchemaUtil.toBValue(arrayEntry);
              setNewValueOnSlot(
                      message.toString(),
                      slotName,
                      bValue);
            }
          } else {
            setNewValueOnSlot(
                    message.toString(),
                    slotName,
                    getCreateStatusValues() ? new BStatusString("", BStatus.nullStatus) : BString.DEFAULT);
          }
        } catch (UnsupportedConversionTypeException | IOException exception) {
          if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("The supplied JSON input contains objects that are not "
                    + "supported for conversion by JsonSchemaUtil.toBValue: "
                    + exception.getMessage() + ' ' + getSlotPath());
          }
          throw new RoutingFailedException(LEX.getText("unsupportedConversion", cx));
        }
      }
    }
  }

  @Override
  public void changed(Property property, Context cx)
  {
    if (property.equals(dateFormat)) {
      userInputDate = null;
    }
  }

  /**
   * Coerces the input to a List. If sorting is not necessary then the sortField parameter will be ignored
   * @param arrayInput the input to convert to a list
   * @param sortField the target field for sorting (fields are in the form of query paths)
   * @return a List view of the input array, which will be sorted if necessary
   */
  protected List<Object> arrayToList(JSONArray arrayInput, String sortField)
      throws RoutingFailedException {
    List<Object> arrayList = new ArrayList<>();

    if (arrayInput.isEmpty()) { return Collections.emptyList(); }
    for (Object item : arrayInput) {
      arrayList.add(item);
    }
    return arrayList;
  }

  /**
   * Helper to ensure correct date formats in the BValue.
   * @return JSON string parsed to a BValue and converted to a date.
   * @param date value from json input.
   */
  protected Date stringToDate(Object date) throws RoutingFailedException {
    final Date formattedDate;

    try {
      if (userInputDate == null)
      {
        userInputDate = new SimpleDateFormat(getDateFormat());
      }
      formattedDate = (Date) userInputDate.parse(date.toString());
    } catch (ParseException exception) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Error parsing JSON input date to Date in stringToDate. " +
                "Check JSON input matches date format. "
          + exception.getMessage() + ' ' + "The supplied date is:" + date
          + ' ' + "The Date format is: " + getDateFormat());
      }
      throw new RoutingFailedException(LEX.getText("parseException", null, new Object[]{date, getDateFormat()}));
    }

    return formattedDate;
  }

  /*- Logger -*/
  protected static final Logger LOGGER = BJsonInbound.LOG;
  private static final String SLOT_NAME_PREFIX = "index";
  private static final LexiconModule LEX = LexiconModule.make(BJsonArrayRouter.class);

}

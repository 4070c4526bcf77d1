package com.norderio.analytics.naming;

import com.tridium.collection.BGenericTable;
import com.tridium.collection.GenericColumn;
import com.tridium.collection.GenericColumnList;

import java.util.ArrayList;
import java.util.List;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Helper class that collects trend records and exposes them as a generic
 * table of timestamp, value and status columns. 
 */
public class BAnalyticTrendTable extends BComponent{
    
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAnalyticTrendTable.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    private List<BAnalyticTrendRecord> rowData = null;
    /**
     * The facets and the sample value fix the layout of the value column. They are not stored per
     * row.
     */
    private BFacets facets = null;
    private BSimple value = null;
    
    /**
     * The rows list is created only by the two-argument constructor. addDataToTable and getTable
     * need an instance built that way.
     */
    public BAnalyticTrendTable() { }
    
    public BAnalyticTrendTable(BFacets facets, BSimple value)
    {
        rowData = new ArrayList<BAnalyticTrendRecord>();
        this.facets = facets;
        this.value = value;
    }
       
    /**
     * Establishes the column layout of the table: the timestamp column,
     * the value column(s) and the status column.
     * 
     * This method may be overridden as needed for this class instance to add more 
     * or less columns in a custom order.
     * 
     * @return the array representation of all the columns in the table.
     */
    protected GenericColumn[] getColumns()
    {
        List<GenericColumn> genericColList = new ArrayList<GenericColumn>();
        
        // The timestamp column always shows seconds, whatever facets the value carries.
        genericColList.add(getTimestampColumn(BFacets.make("showSeconds", BBoolean.TRUE)));
        // The value column gets its type from the sample value's data value type, so val must not
        // be null.
        genericColList.addAll(getValueColumns(value, facets));
        genericColList.add(getStatusColumn(BFacets.NULL));
        
        return genericColList.toArray(new GenericColumn[0]);
    }
    
    /**
     * Returns the result value column(s).  The extension may return multiple
     * columns as needed for this UI result.
     * 
     * @return the value columns result column(s).
     */
    protected List<GenericColumn> getValueColumns(BSimple val, BFacets facets)
    {
        List<GenericColumn> col = new ArrayList<GenericColumn>();
        col.add(new GenericColumn("value", 
                                  "Value",
                                  val.toDataValue().getType(),
                                  0,
                                  facets));  
        return col;
        
    }
    
    /**
     * Returns the status value column.
     * @return the status column.
     */
    protected GenericColumn getStatusColumn(BFacets facets) {
        return new GenericColumn("status", 
                                 "Status", 
                                 BStatus.ok.toDataValue().getType(), 
                                 0,
                                 facets);
    }
    
    /**
     * Returns the timestamp value column.
     * @return the timestamp column. 
     */
    protected GenericColumn getTimestampColumn(BFacets facets) {
        return new GenericColumn("timestamp", 
                                 "Timestamp", 
                                 BAbsTime.DEFAULT.getType(), 
                                 0,
                                 facets);
    }
    
    /**
     * Rows keep the order in which they are added.
     */
    public void addDataToTable(BAbsTime timestamp, BSimple value, BStatus status) {
        rowData.add(new BAnalyticTrendRecord(timestamp, value, status));
    }
    
    public BGenericTable getTable() {
        // The rows are copied into an array at call time, so rows added later do not appear in the
        // returned table.
        return new BGenericTable(rowData.toArray(new BAnalyticTrendRecord[0]), new GenericColumnList(getColumns()));
    }

}

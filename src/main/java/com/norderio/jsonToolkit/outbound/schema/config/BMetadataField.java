package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range={
    @Range("name"),
    @Range("displayName"),
    @Range("slotPath"),
    @Range("handle"),
    @Range("typeName"),
    @Range("typeSpec"),
    @Range("parentsName"),
    @Range("deviceName"),
    @Range("nearestFolderName"),
    @Range("historyName"),
    @Range("historyId"),
    @Range("toString")
}, defaultValue="name")
public final class BMetadataField extends BFrozenEnum {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Generated
  public static final int NAME = 0;
  @Generated
  public static final int DISPLAY_NAME = 1;
  @Generated
  public static final int SLOT_PATH = 2;
  @Generated
  public static final int HANDLE = 3;
  @Generated
  public static final int TYPE_NAME = 4;
  @Generated
  public static final int TYPE_SPEC = 5;
  @Generated
  public static final int PARENTS_NAME = 6;
  @Generated
  public static final int DEVICE_NAME = 7;
  @Generated
  public static final int NEAREST_FOLDER_NAME = 8;
  @Generated
  public static final int HISTORY_NAME = 9;
  @Generated
  public static final int HISTORY_ID = 10;
  @Generated
  public static final int TO_STRING = 11;

  @Generated
  public static final BMetadataField name = new BMetadataField(0);
  @Generated
  public static final BMetadataField displayName = new BMetadataField(1);
  @Generated
  public static final BMetadataField slotPath = new BMetadataField(2);
  @Generated
  public static final BMetadataField handle = new BMetadataField(3);
  @Generated
  public static final BMetadataField typeName = new BMetadataField(4);
  @Generated
  public static final BMetadataField typeSpec = new BMetadataField(5);
  @Generated
  public static final BMetadataField parentsName = new BMetadataField(6);
  @Generated
  public static final BMetadataField deviceName = new BMetadataField(7);
  @Generated
  public static final BMetadataField nearestFolderName = new BMetadataField(8);
  @Generated
  public static final BMetadataField historyName = new BMetadataField(9);
  @Generated
  public static final BMetadataField historyId = new BMetadataField(10);
  @Generated
  public static final BMetadataField toString = new BMetadataField(11);
  
  @Generated
  public static BMetadataField make(int ordinal) {
    return (BMetadataField)name.getRange().get(ordinal, false);
  }
  
  @Generated
  public static BMetadataField make(String tag) {
    return (BMetadataField)name.getRange().get(tag);
  }
  
  @Generated
  private BMetadataField(int ordinal) {
    super(ordinal);
  }
  
  @Generated
  public static final BMetadataField DEFAULT = BMetadataField.name;

  @Override
  @Generated
  public Type getType() {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BMetadataField.class);
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}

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
    @Range("displayName"),
    @Range("targetName"),
    @Range("targetDisplayName"),
    @Range("targetParentName"),
    @Range("targetPath")
})
public final class BJsonSchemaNameSource extends BFrozenEnum {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Generated
  public static final int DISPLAY_NAME = 0;
  @Generated
  public static final int TARGET_NAME = 1;
  @Generated
  public static final int TARGET_DISPLAY_NAME = 2;
  @Generated
  public static final int TARGET_PARENT_NAME = 3;
  @Generated
  public static final int TARGET_PATH = 4;

  @Generated
  public static final BJsonSchemaNameSource displayName = new BJsonSchemaNameSource(0);
  @Generated
  public static final BJsonSchemaNameSource targetName = new BJsonSchemaNameSource(1);
  @Generated
  public static final BJsonSchemaNameSource targetDisplayName = new BJsonSchemaNameSource(2);
  @Generated
  public static final BJsonSchemaNameSource targetParentName = new BJsonSchemaNameSource(3);
  @Generated
  public static final BJsonSchemaNameSource targetPath = new BJsonSchemaNameSource(4);
	
	@Generated
	public static BJsonSchemaNameSource make(int ordinal) {
	  return (BJsonSchemaNameSource)displayName.getRange().get(ordinal, false);
	}
	
	@Generated
	public static BJsonSchemaNameSource make(String tag) {
	  return (BJsonSchemaNameSource)displayName.getRange().get(tag);
	}
	
	@Generated
	private BJsonSchemaNameSource(int ordinal) {
	  super(ordinal);
	}
	
	@Generated
	public static final BJsonSchemaNameSource DEFAULT = BJsonSchemaNameSource.displayName;

	@Override
	@Generated
	public Type getType() {
	  return TYPE;
	}

	@Generated
	public static final Type TYPE = Sys.loadType(BJsonSchemaNameSource.class);
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}

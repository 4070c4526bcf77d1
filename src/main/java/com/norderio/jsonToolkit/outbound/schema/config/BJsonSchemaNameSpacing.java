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
    @Range("remove"),
    @Range("keep"),
    @Range("add"),
    @Range("hyphenate"),
    @Range("underscore"),
    @Range("urlEncode")
})
public final class BJsonSchemaNameSpacing extends BFrozenEnum {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Generated
  public static final int REMOVE = 0;
  @Generated
  public static final int KEEP = 1;
  @Generated
  public static final int ADD = 2;
  @Generated
  public static final int HYPHENATE = 3;
  @Generated
  public static final int UNDERSCORE = 4;
  @Generated
  public static final int URL_ENCODE = 5;

  @Generated
  public static final BJsonSchemaNameSpacing remove = new BJsonSchemaNameSpacing(0);
  @Generated
  public static final BJsonSchemaNameSpacing keep = new BJsonSchemaNameSpacing(1);
  @Generated
  public static final BJsonSchemaNameSpacing add = new BJsonSchemaNameSpacing(2);
  @Generated
  public static final BJsonSchemaNameSpacing hyphenate = new BJsonSchemaNameSpacing(3);
  @Generated
  public static final BJsonSchemaNameSpacing underscore = new BJsonSchemaNameSpacing(4);
  @Generated
  public static final BJsonSchemaNameSpacing urlEncode = new BJsonSchemaNameSpacing(5);
	
	@Generated
	public static BJsonSchemaNameSpacing make(int ordinal) {
	  return (BJsonSchemaNameSpacing)remove.getRange().get(ordinal, false);
	}
	
	@Generated
	public static BJsonSchemaNameSpacing make(String tag) {
	  return (BJsonSchemaNameSpacing)remove.getRange().get(tag);
	}
	
	@Generated
	private BJsonSchemaNameSpacing(int ordinal) {
	  super(ordinal);
	}
	
	@Generated
	public static final BJsonSchemaNameSpacing DEFAULT = BJsonSchemaNameSpacing.remove;

	@Override
	@Generated
	public Type getType() {
	  return TYPE;
	}

	@Generated
	public static final Type TYPE = Sys.loadType(BJsonSchemaNameSpacing.class);
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}

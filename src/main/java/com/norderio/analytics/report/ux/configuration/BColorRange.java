package com.norderio.analytics.report.ux.configuration;

import javax.baja.gx.BColor;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Defines color ranges for values relative to min/avg/max.
 */

@NiagaraType
@NiagaraProperties({
		// The annotation drives the generated slot code below, so a default changed here must
		// match its newProperty call. A new range colours minimum values blue, averages white and
		// maxima red.
		@NiagaraProperty(
				name = "minValueColor",
				type = "gx:Color",
				defaultValue = "BColor.blue"
				),
		@NiagaraProperty(
				name = "avgValueColor",
				type = "gx:Color",
				defaultValue = "BColor.white"
				),
		@NiagaraProperty(
				name = "maxValueColor",
				type = "gx:Color",
				defaultValue = "BColor.red"
				)
})
public class BColorRange extends BStruct {

	//region Property "minValueColor"

	/**
	 * Slot for the {@code minValueColor} property.
	 * @see #getMinValueColor
	 * @see #setMinValueColor
	 */
	public static final Property minValueColor = newProperty(0, BColor.blue, null);

	/**
	 * Get the {@code minValueColor} property.
	 * @see #minValueColor
	 */
	public BColor getMinValueColor() { return (BColor)get(minValueColor); }

	/**
	 * Set the {@code minValueColor} property.
	 * @see #minValueColor
	 */
	public void setMinValueColor(BColor v) { set(minValueColor, v, null); }

	//endregion

	//region Property "avgValueColor"

	/**
	 * Slot for the {@code avgValueColor} property.
	 * @see #getAvgValueColor
	 * @see #setAvgValueColor
	 */
	public static final Property avgValueColor = newProperty(0, BColor.white, null);

	/**
	 * Get the {@code avgValueColor} property.
	 * @see #avgValueColor
	 */
	public BColor getAvgValueColor() { return (BColor)get(avgValueColor); }

	/**
	 * Set the {@code avgValueColor} property.
	 * @see #avgValueColor
	 */
	public void setAvgValueColor(BColor v) { set(avgValueColor, v, null); }

	//endregion

	//region Property "maxValueColor"

	/**
	 * Slot for the {@code maxValueColor} property.
	 * @see #getMaxValueColor
	 * @see #setMaxValueColor
	 */
	public static final Property maxValueColor = newProperty(0, BColor.red, null);

	/**
	 * Get the {@code maxValueColor} property.
	 * @see #maxValueColor
	 */
	public BColor getMaxValueColor() { return (BColor)get(maxValueColor); }

	/**
	 * Set the {@code maxValueColor} property.
	 * @see #maxValueColor
	 */
	public void setMaxValueColor(BColor v) { set(maxValueColor, v, null); }

	//endregion

	//region Type

	@Override
	public Type getType() { return TYPE; }
	// TYPE has to be loaded before DEFAULT is built, because getType returns it. Java runs static
	// initialisers in order, so DEFAULT must stay declared after this line.
	public static final Type TYPE = Sys.loadType(BColorRange.class);

	//endregion
	
	public static final BColorRange DEFAULT = new BColorRange();
	

}

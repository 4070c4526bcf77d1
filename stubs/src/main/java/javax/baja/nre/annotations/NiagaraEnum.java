// Stand-in for the host framework's javax.baja.nre.annotations.NiagaraEnum: only the members this project calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraEnum
{
  Range[] range() default {};
  String defaultValue() default "";
}

// Stand-in for the host framework's javax.baja.nre.annotations.NiagaraAction: only the members this project calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE) @Repeatable(NiagaraActions.class)
public @interface NiagaraAction
{
  String name();
  String parameterType() default "";
  String defaultValue() default "";
  String returnType() default "";
  int flags() default 0;
  boolean override() default false;
}

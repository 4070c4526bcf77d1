// Stand-in for the host framework's javax.baja.nre.annotations.NiagaraProperty: only the members this project calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE) @Repeatable(NiagaraProperties.class)
public @interface NiagaraProperty
{
  String name();
  String type();
  String defaultValue();
  int flags() default 0;
  Facet[] facets() default {};
  boolean override() default false;
}

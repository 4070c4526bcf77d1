// Stand-in for the host framework's javax.baja.nre.annotations.NiagaraType: only the members this project calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface NiagaraType
{
  AgentOn[] agent() default {};
}

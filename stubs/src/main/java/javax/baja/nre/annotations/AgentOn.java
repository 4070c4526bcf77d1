// Stand-in for the host framework's javax.baja.nre.annotations.AgentOn: only the members this project calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface AgentOn
{
  String[] types();
  String requiredPermissions() default "";
}

// Stand-in for the host framework's javax.baja.rpc.NiagaraRpc: only the members this project calls.
package javax.baja.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a static method callable remotely with the given permissions over the given transports. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NiagaraRpc
{
  String permissions() default "";

  Transport[] transports() default {};
}

/*
 * A no-argument function that returns Boolean.TRUE on every call.
 */
package app.dialog;

public final class TrueProvider implements kotlin.jvm.functions.Function0 {
   @Override
   public final Object invoke() {
      return Boolean.TRUE;
   }
}

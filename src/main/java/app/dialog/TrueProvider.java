package app.dialog;

/**
 * Always supplies Boolean.TRUE, for callers that take a provider but need a constant.
 */
public final class TrueProvider implements X1.a_2 {
   @Override
   public final Object b() {
      return Boolean.TRUE;
   }
}

/*
 * Holds the saved state of a suspended MeterChecker.evaluateReading call so it can resume: label
 * records where execution stopped, and the typed slots keep values across the suspension.
 */
package app.meterreading;

import app.support.MultiTypeHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadingCheckContinuation extends ContinuationImpl {
   public int label;
   public ReadingCheckInput L$0;
   public MultiTypeHolder L$1;
   public String L$2;
   public String L$3;
   public boolean Z$0;
   public boolean Z$1;
   public boolean Z$2;
   public boolean Z$3;
   public int I$0;
   public int I$1;
   public int I$2;
   public int I$3;
   public int I$4;
   public int I$5;
   public double D$0;
   public double D$1;
   public double D$2;
   public Object result;
   public final MeterChecker this$0;

   public ReadingCheckContinuation(MeterChecker checker, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = checker;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the top bit of label while the low bits keep the resume point; both arguments are
      // passed as null, so values needed after resuming must already sit in these fields.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.evaluateReading(null, null, this);
   }
}

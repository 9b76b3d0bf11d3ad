package app.util;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class SafeLazy {
   private volatile Object value;
   private Function1 initializer;

   public SafeLazy(Function1 creator) {
      Intrinsics.checkNotNullParameter(creator, "creator");
      this.initializer = creator;
   }

   public final Object getValue(Object thisRef) {
      // Double-checked locking. The volatile read skips the lock once a value is set, and the
      // check inside stops a second initializer run, also after one that returned null.
      if (value != null) return value;
      synchronized (this) {
         if (value != null || initializer == null) {
            return value;
         }
         Object created = initializer.invoke(thisRef);
         value = created;
         initializer = null;
         return created;
      }
   }
}

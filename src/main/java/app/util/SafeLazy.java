package app.util;

import O7.l_2;

import P7.t_2;

public final class SafeLazy {
   private volatile Object value;
   private l_2 initializer;

   public SafeLazy(l_2 creator) {
      t_2.f(creator, "creator");
      this.initializer = creator;
   }

   public final Object getValue(Object thisRef) {
      // Double-checked locking. The volatile read skips the lock once a value is set, and the
      // check inside stops a second initializer run.
      if (value != null) return value;
      synchronized (this) {
         if (value != null) {
            return value;
         }
         Object created = initializer.i(thisRef);
         value = created;
         initializer = null;
         return created;
      }
   }
}

package app.util;

import P7.t_2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Lets lifecycle listeners override only the callbacks they use. Each default body only passes its
 * arguments to t_2.f. savedInstanceState is left out because Android passes null for it on a fresh
 * create.
 */
public abstract class EmptyActivityCallbacks implements Application.ActivityLifecycleCallbacks {

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      t_2.f(activity, "activity");
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      t_2.f(activity, "activity");
   }

   @Override
   public void onActivityPaused(Activity activity) {
      t_2.f(activity, "activity");
   }

   @Override
   public void onActivityResumed(Activity activity) {
      t_2.f(activity, "activity");
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      t_2.f(activity, "activity");
      t_2.f(outState, "outState");
   }

   @Override
   public void onActivityStarted(Activity activity) {
      t_2.f(activity, "activity");
   }

   @Override
   public void onActivityStopped(Activity activity) {
      t_2.f(activity, "activity");
   }
}

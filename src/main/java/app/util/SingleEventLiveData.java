package app.util;

import android.util.Log;

import androidx.lifecycle.K_2;
import androidx.lifecycle.L_2;
import androidx.lifecycle.y_2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleEventLiveData extends K_2 {
  private static final String TAG = "c";
  private final AtomicBoolean pending = new AtomicBoolean(false);

  // Delivers the value only if it was set since the last delivery.
  private void deliverOnce(L_2 observer, Object value) {
    if (pending.compareAndSet(true, false)) {
      observer.onChanged(value);
    }
  }

  @Override
  public void j(y_2 owner, L_2 observer) {
    if (g()) {
      Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
    }
    // The wrapper lets only one observer call through per q, because compareAndSet clears the
    // flag. With several observers, whichever runs first takes the value.
    super.j(owner, o -> deliverOnce(observer, o));
  }

  @Override
  public void q(Object value) {
    // Set the flag before super.q so the wrapper registered in j sees it as pending for this
    // value.
    pending.set(true);
    super.q(value);
  }
}

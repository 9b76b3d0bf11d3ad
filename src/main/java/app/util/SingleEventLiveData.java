package app.util;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleEventLiveData<T> extends MutableLiveData<T> {
  private static final String TAG = "c";
  private final AtomicBoolean pending = new AtomicBoolean(false);

  // Delivers the value only if it was set since the last delivery.
  private void deliverOnce(Observer<? super T> observer, T value) {
    if (pending.compareAndSet(true, false)) {
      observer.onChanged(value);
    }
  }

  @Override
  public void observe(LifecycleOwner owner, Observer<? super T> observer) {
    if (hasActiveObservers()) {
      Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
    }
    // The wrapper lets only one observer call through per setValue, because compareAndSet clears
    // the flag. With several observers, whichever runs first takes the value.
    super.observe(owner, o -> deliverOnce(observer, o));
  }

  @Override
  public void setValue(T value) {
    // Set the flag before super.setValue so the wrapper registered in observe sees it as pending
    // for this value.
    pending.set(true);
    super.setValue(value);
  }
}

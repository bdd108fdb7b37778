package com.quataTec.Responseware;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData that delivers each value once: a value set before an observer (re)subscribes is not
 * delivered again. Only one observer receives a given value.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
  /**
   * compareAndSet clears the flag as it reads it, so with several observers only the first one
   * dispatched gets a value; the rest skip it until the next setValue.
   */
  private final AtomicBoolean pending = new AtomicBoolean(false);

  @MainThread
  @Override
  public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
    super.observe(owner, value -> {
      if (pending.compareAndSet(true, false)) {
        observer.onChanged(value);
      }
    });
  }

  @MainThread
  @Override
  public void setValue(T value) {
    // The flag must be set before super.setValue, because LiveData calls the wrapped observers
    // from inside that call on the main thread.
    pending.set(true);
    super.setValue(value);
  }
}

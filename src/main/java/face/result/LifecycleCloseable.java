/*
 * Combines Closeable, LifecycleObserver and ModuleApi, so that an implementation registered as an
 * observer is closed automatically when its lifecycle owner is destroyed.
 */
package face.result;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;

import api.ModuleApi;

public interface LifecycleCloseable extends Closeable, LifecycleObserver, ModuleApi
{
	/**
	 * Closes this object when the lifecycle owner signals ON_DESTROY.
	 */
	@Override
	@OnLifecycleEvent( Lifecycle.Event.ON_DESTROY )
	abstract void close();
}

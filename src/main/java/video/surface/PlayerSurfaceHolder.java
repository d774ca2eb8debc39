/*
 * Mutable holder that groups a Surface with an o0_2 owner and PlayerEvents, all public and null
 * until assigned.
 */
package video.surface;

import android.view.Surface;

import androidx.lifecycle.o0_2;

import events.PlayerEvents;

/**
 * Holds a surface together with its related objects.
 */
public final class PlayerSurfaceHolder
{
	/**
	 * Defines a drawable window.
	 */
	public Surface surface;
	
	public o0_2 owner;
	
	public PlayerEvents events;
}

/*
 * Mutable holder that groups a Surface with a Triple owner and PlayerEvents, all public and null
 * until assigned.
 */
package video.surface;

import android.view.Surface;

import kotlin.Triple;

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
	
	public Triple owner;
	
	public PlayerEvents events;
}

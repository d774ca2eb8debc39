/*
 * Runs later with arguments captured at construction. Unless the player has been disposed, it
 * re-enables track type 2 with the given override in the selection session, seeks to a position in
 * the current item, and optionally prepares and starts playback.
 */
package app.media;

import common.TrackOverride;

import player.SessionState;

import tracks.SelectionParameters;
import tracks.SelectionParametersBuilder;
import tracks.SelectionSession;

public final class PlaybackResumeTask implements Runnable
{
	public final ResultHolder player;
	public final SelectionSession session;
	public final TrackOverride track;
	public final long position;
	public final boolean autoPlay;
	
	public PlaybackResumeTask( ResultHolder player, SelectionSession session, TrackOverride track, long position, boolean autoPlay ) {
		this.player = player;
		this.session = session;
		this.track = track;
		this.position = position;
		this.autoPlay = autoPlay;
	}
	
	@Override
	public final void run()
	{
		// The disposed flag is checked when the task runs, not when it is created, so a player
		// disposed in between is left untouched.
		if( !player.disposed ) {
			SelectionParameters current;
			// Only reading the current parameters happens under the session lock; building and
			// setting the new ones happen outside it.
			synchronized( session.lock ) {
				current = session.parameters;
			}
			// Re-enable track type 2, then apply the given override
			SelectionParametersBuilder builder = new SelectionParametersBuilder( current );
			builder.disabledTrackTypes.remove( Integer.valueOf( 2 ) );
			builder.addOverride( track );
            session.setParameters( new SelectionParameters( builder ));
			SessionState sessionState = (SessionState)player.player;
			sessionState.seekTo( sessionState.currentIndex(), position );
			if (autoPlay)
			{
				sessionState.prepare();
				sessionState.setPlayWhenReady( 1, true );
			}
		}
	}
}

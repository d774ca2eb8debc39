/*
 * Dispatches channel messages to a VideoPlayerPlugin according to an operation code fixed at
 * construction, and answers each message through the Reply. Codes 0 to 4 dispose all players,
 * apply a message, query with a message, release one player by id, and set the mix option. Any
 * other code looks up an asset key. Each branch wraps its value with CollectionsKt.listOf, or on any Throwable
 * inside its try block builds a list of error strings, then sends that result. The player is cast to
 * VideoPlayerPlugin inside each try, so any other VideoPlayerApi implementation gets an error
 * reply.
 */
package app.media;

import android.util.Log;
import android.util.LongSparseArray;

import binding.EngineBinding;

import channel.MessageHandler;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import replies.Reply;

public final class VideoPlayerMessageHandler implements MessageHandler
{
	public final int operation;
	public final VideoPlayerApi player;
	
	public VideoPlayerMessageHandler( VideoPlayerApi player, int operationType ) {
		this.operation = operationType;
		this.player = player;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final void onMessage( Object payload, Reply reply ) {
		List result;
		// The branch depends only on the construction-time code, not on the message. Except for
		// code 0, the message is a List whose leading elements carry the arguments.
		switch( operation ) {
		case 0:
			try {
				VideoPlayerPlugin plugin = (VideoPlayerPlugin)player;
				LongSparseArray holders = plugin.players;
				int size = holders.size();
				// Disposes each held player in index order before clearing the map. If one dispose
				// throws, the remaining players stay undisposed, the map is not cleared, and an
				// error is replied instead.
				for( int i = 0; i < size; i++ ) {
					ResultHolder holder = (ResultHolder)holders.valueAt( i );
					holder.dispose();
				}
				plugin.players.clear();
				result = CollectionsKt.listOf( (Object) null );
			} catch( Throwable e ) {
				// Three strings are sent: the exception's simple class name, its toString text,
				// and a joined cause and stack-trace string.
				result = CollectionsKt.listOf( new String[]{ e.getClass().getSimpleName(), e.toString(),
						"Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString( e ) } );
			}
			reply.send( result );
			break;
		case 1:
            // Casting and reading the payload happen before the try, so an exception here
            // propagates to the caller instead of becoming an error reply.
            List applyArgs = (List)payload;
            PlayerMessage message = (PlayerMessage)applyArgs.get( 0 );
            try {
                VideoPlayerPlugin plugin = (VideoPlayerPlugin)player;
                result = CollectionsKt.listOf( plugin.apply( message ));
            } catch( Throwable e ) {
                result = CollectionsKt.listOf( new String[]{ e.getClass().getSimpleName(), e.toString(),
                        "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString( e ) } );
            }
            reply.send( result );
			break;
		case 2:
            List queryArgs = (List)payload;
            PlayerMessage dataSource = (PlayerMessage)queryArgs.get( 0 );
            try {
                VideoPlayerPlugin plugin = (VideoPlayerPlugin)player;
                result = CollectionsKt.listOf( plugin.query( dataSource ));
            } catch( Throwable e ) {
                result = CollectionsKt.listOf( new String[]{ e.getClass().getSimpleName(), e.toString(),
                        "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString( e ) } );
            }
            reply.send( result );
            break;
		case 3:
            List releaseArgs = (List)payload;
            // The id is unboxed from a Long, so a null element throws NullPointerException outside
            // the try.
            long playerId = (Long)releaseArgs.get( 0 );
            try {
            	VideoPlayerPlugin plugin = (VideoPlayerPlugin)player;
            	plugin.release( playerId );
                result = CollectionsKt.listOf( (Object) null );
            } catch( Throwable e ) {
                result = CollectionsKt.listOf( new String[]{ e.getClass().getSimpleName(), e.toString(),
                        "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString( e ) } );
            }
            reply.send( result );
			break;
		case 4:
            List mixArgs = (List)payload;
            boolean allowed = (Boolean)mixArgs.get( 0 );
            try {
            	VideoPlayerPlugin plugin = (VideoPlayerPlugin)player;
            	// Only stores the flag on the plugin's options, and nothing in this branch applies
            	// it to existing players.
            	plugin.options.mixEnabled = allowed;
                result = CollectionsKt.listOf( (Object) null );
            } catch( Throwable e ) {
                result = CollectionsKt.listOf( new String[]{ e.getClass().getSimpleName(), e.toString(),
                        "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString( e ) } );
            }
            reply.send( result );
			break;
		default:
            List lookupArgs = (List)payload;
            String asset = (String)lookupArgs.get( 0 );
            String packageName = (String)lookupArgs.get( 1 );
            try{
                VideoPlayerPlugin plugin = (VideoPlayerPlugin)player;
                EngineBinding engine = plugin.engine;
                String key;
                // When no engine is attached, the call is logged and an empty key is sent as a
                // success rather than as an error.
                if( engine != null ) {
                    // Without a package name the plain asset lookup is used
                    key = packageName == null
                            ? (String)((Function1)engine.assetKeyLookup).invoke( asset )
                            : (String)((Function2)engine.packageAssetKeyLookup).invoke( asset, packageName );
                } else {
                    Log.wtf( "VideoPlayerPlugin", "Called lookupKeyForAsset without an engine attached." );
                    key = "";
                }
                result = CollectionsKt.listOf( key );
            } catch( Throwable e ) {
            	result = CollectionsKt.listOf( new String[]{ e.getClass().getSimpleName(), e.toString(),
            			"Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString( e ) } );
            }
            reply.send( result );
		}
	}
}

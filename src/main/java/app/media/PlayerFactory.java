/*
 * Abstract base that pairs a name with two factory methods, which a subclass implements to build a
 * PlayerSource from a Context and a MediaData.
 */
package app.media;

import android.content.Context;

import common.MediaData;
import source.PlayerSource;

public abstract class PlayerFactory
{
	public final String name;
	
	public PlayerFactory(String name){
		this.name = name;
	}
	
	public abstract PlayerSource createPlayer(final Context context);
	public abstract MediaData createDataSource();
}

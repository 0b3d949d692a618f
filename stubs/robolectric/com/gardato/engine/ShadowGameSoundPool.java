// Stand-in for SoundPool's loading from an asset (Robolectric never completes such a load): the asset is loaded under a
// name of its own and reported loaded at once. Stops, volumes, rates and unloads, which Robolectric drops, are kept
// in order in calls, with each play.
package com.gardato.engine;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

@Implements( SoundPool.class )
public class ShadowGameSoundPool extends ShadowSoundPool
{
    public final List<String> calls = new ArrayList<String>();
    private int loads = 0;

    @Implementation
    protected int load( AssetFileDescriptor afd, int priority )
    {
        String name = "asset@" + afd.getStartOffset() + "+" + afd.getLength() + "#" + ( ++loads );
        int id = load( name, priority );
        // Reports the load done before load returns, whereas a real SoundPool reports a load as
        // complete later, after load has returned.
        notifyPathLoaded( name, true );
        return id;
    }

    @Implementation
    protected int _play( int soundId, float left, float right, int priority, int loop, float rate, int playerId )
    {
        calls.add( "play " + soundId + " " + left + " " + loop + " " + rate );
        return super._play( soundId, left, right, priority, loop, rate, playerId );
    }

    @Implementation protected final void setVolume( int streamId, float left, float right ) { calls.add( "volume " + streamId + " " + left + " " + right ); }
    @Implementation protected final void setRate( int streamId, float rate ) { calls.add( "rate " + streamId + " " + rate ); }
    @Implementation protected final void stop( int streamId ) { calls.add( "stop " + streamId ); }
    /**
     * Always returns true, even for an id never loaded or already unloaded; the real SoundPool
     * returns false then.
     */
    @Implementation protected final boolean unload( int soundId ) { calls.add( "unload " + soundId ); return true; }
}

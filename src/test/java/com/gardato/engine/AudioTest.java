/*
 * Exercises the engine's sound-effect slots through the calls the sound pool records. It also
 * exercises the music player through a media player whose every file lasts 1000 ms.
 */
package com.gardato.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;

public class AudioTest extends GameTestBase
{
    @Test
    public void soundEffectsLoadPlayAndChangeInTheirSlots() throws Exception
    {
        EActivity.mscinit( 2 );
        EActivity.mscloadsound( 0, "beep.ogg" );
        EActivity.mscloadsound( 1, "missing.ogg" );
        ShadowGameSoundPool pool = Shadow.extract( field( EActivity.class, "soundPool" ) );
        EActivity.mscplay( 0 );
        EActivity.mscplay( 1 );
        EActivity.mscvolume( 0, 1.5f );
        EActivity.mscpitch( 0, 1.0f );
        EActivity.mscpitch( 0, 1.25f );
        EActivity.mscstop( 0 );
        EActivity.mscvolume( 0, 0.5f );
        EActivity.mscplay( 0 );
        EActivity.mscpaused( true );
        EActivity.mscpaused( false );
        EActivity.mscclear();
        EActivity.mscunload( 0 );
        EActivity.mscplay( 0 );
        // The list is the pool's whole record, and every line names stream 1. So the slot with the
        // missing file and the play after unload never reach the pool, and a volume of 1.5 is
        // recorded as 0.99.
        assertEquals( Arrays.asList( "play 1 0.0 -1 0.99", "volume 1 0.99 0.99", "rate 1 0.99", "rate 1 1.25",
            "volume 1 0.0 0.0", "volume 1 0.0 0.0", "stop 1", "play 1 0.0 -1 0.99", "volume 1 0.0 0.0", "stop 1", "unload 1" ), pool.calls );
    }

    @Test
    public void musicPlaysFromAnAssetAndTellsTheEngineWhenItEnds() throws Exception
    {
        ShadowMediaPlayer.setMediaInfoProvider( source -> new ShadowMediaPlayer.MediaInfo( 1000, 0 ) );
        assertTrue( EActivity.bgload( "music.ogg" ) );
        // A second load while music is already loaded returns false.
        assertFalse( EActivity.bgload( "music.ogg" ) );
        MediaPlayer player = (MediaPlayer) field( EActivity.class, "bgPlayer" );
        EActivity.bgvol( 0.5f );
        assertEquals( 0.5f, ( (ShadowMediaPlayer) Shadow.extract( player ) ).getLeftVolume(), 0 );
        EActivity.bgplay( false, 200 );
        idle();
        assertTrue( EActivity.bgisplaying() );
        // bgSeek with -1 only reads the position; with 400 it returns 0, and the new position
        // shows after idle().
        assertEquals( 200, EActivity.bgSeek( -1 ) );
        assertEquals( 0, EActivity.bgSeek( 400 ) );
        idle();
        assertEquals( 400, EActivity.bgSeek( -1 ) );
        EActivity.bgstop();
        assertFalse( EActivity.bgisplaying() );
        EActivity.bgplay( false, 0 );
        // After the main looper advances 700 ms, the engine has received exactly one respond call.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 700 ) );
        assertEquals( Arrays.asList( "respond 11 0 0" ), log( "respond" ) );
        EActivity.bgunload();
        assertFalse( EActivity.bgisplaying() );
        // After unload, a new load succeeds again.
        assertTrue( EActivity.bgload( "music.ogg" ) );
    }
}

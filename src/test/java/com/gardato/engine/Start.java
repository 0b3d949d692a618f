/*
 * Steps: a 1280x720 surface, 30 frames, a pause until the engine reports it, a resume, 30 further
 * frames, then teardown and stopping the render thread before printing.
 */
package com.gardato.engine;

import org.junit.Test;

import java.util.Arrays;

/**
 * The program's start under Robolectric: Android launches EApp and EActivity (GameTestBase.launch), and this class
 * plays the window system (surface, size, focus, pause, resume, destroy), then prints what the engine stand-in was told.
 */
public class Start extends GameTestBase
{
    @Test
    public void start() throws Exception
    {
        showSurface( 1280, 720 );
        await( () -> calls( "gameloop" ).size() >= 30 );
        controller.pause();
        await( () -> !calls( "paused" ).isEmpty() );
        controller.resume();
        // Counted after resume, so the next wait asks for 30 new frames rather than 30 in all.
        int frames = calls( "gameloop" ).size();
        await( () -> calls( "gameloop" ).size() >= frames + 30 );
        controller.pause().stop().destroy();
        stopRenderThread();

        for( String name : new String[] { "setPaths", "didRotate", "init", "setSize", "paused" } )
        {
            // Output is grouped by name in this array's order, not in call order.
            for( Object[] args : calls( name ) ) System.out.println( "engine." + name + Arrays.toString( args ) );
        }
        System.out.println( "frames drawn: " + calls( "gameloop" ).size() );
    }
}

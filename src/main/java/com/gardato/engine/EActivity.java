/*
 * Hosts a native game engine in one full-screen activity and gives the engine, through ELib and
 * the static mainapp reference set in onCreate, a set of static bridge methods for sound, music,
 * HTTP, dialogs, store links and device facts. onCreate sets up the window, crash reporting, the
 * purchase and attribution modules, storage paths for ELib, the GameSurfaceView, rotation tracking
 * and the push receiver. onPause and onResume then pause and resume the view, the sound streams
 * and the orientation listener in step. Sound effects live in one SoundPool indexed by slot number
 * with three parallel arrays, while background music uses a single MediaPlayer. Most slot methods
 * index the arrays without a null check, so mscinit must run before them, and most bridge methods
 * need onCreate to have set mainapp.
 */
package com.gardato.engine;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.abc.abc.getui.IntentService;
import com.abc.abc.getui.MyReceiver;
import com.abc.abc.getui.PushService;
import com.gardato.lifecycle.ModuleLifecycle;
import com.gardato.modules.AdMob;
import com.gardato.modules.AppsFlyer;
import com.gardato.modules.EIAP;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.igexin.sdk.PushManager;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.zip.CRC32;

public class EActivity extends AppCompatActivity {

    /**
     * Shared pool behind every numbered sound slot; null until the first mscinit with a positive
     * count.
     */
    private static SoundPool soundPool;
    /**
     * Stream id returned by play for each slot, 0 when the slot has no stream; mscpaused, mscplay,
     * mscstop, mscvolume and mscpitch all test for this zero.
     */
    private static int[] playingStreamIds;
    /**
     * Pool sound id for each slot, 0 when the slot is empty or unloaded; a load that throws leaves
     * the previous value in place.
     */
    private static int[] soundIds;
    /**
     * Whether a slot is meant to sound: mscplay sets it, while mscstop, mscunload and mscloadsound
     * clear it. mscpaused(false) restarts only slots with it set, and mscvolume forces volume 0
     * while it is clear.
     */
    private static boolean[] soundLooping;

    /**
     * Store deep-link prefixes indexed by EIAP.getStore(); rateApp appends the package name to the
     * chosen one.
     */
    private static final String[] marketUris = {
        "market://details?id=",
        "amzn://apps/android?p=",
        "samsungapps://ProductDetail/"
    };
    /**
     * Web fallbacks kept in the same order as marketUris, so one index picks a matching pair.
     */
    private static final String[] webUrls = {
        "http://play.google.com/store/apps/details?id=",
        "http://www.amazon.com/gp/mas/dl/android?p=",
        "http://www.samsungapps.com/appquery/appDetail.as?appId="
    };
    /**
     * Assigned in onCreate and never cleared; the static bridge methods reach the activity, its
     * system services and gameView through it.
     */
    public static EActivity mainapp = null;
    /**
     * True when the device's natural orientation is landscape, as worked out in onCreate; it picks
     * the table in updateRotation and is what helper(14) returns.
     */
    static boolean naturalLandscape = false;
    /**
     * Set by helper for codes 2 and 3 when p1 is 1; the next onResume clears it and calls
     * EIAP.tryInitIaps once.
     */
    static boolean iapPending = false;
    /**
     * Last code passed to setOrientation, -1 until one is given; onResume applies it to the
     * activity again.
     */
    private static int requestedOrientation = -1;
    /**
     * Rotation last forwarded to ELib.didRotate. It starts at -1, which no display rotation
     * equals, so the first updateRotation always reports.
     */
    private static int lastRotation = -1;
    /**
     * Static, so only the first onCreate of the process creates it; onResume enables it and
     * onPause disables it.
     */
    private static OrientationEventListener orientationListener = null;
    /**
     * getAccel hands out this array itself, so callers see any later writes to it.
     */
    private static double[] accelerometerValues = new double[3];
    /**
     * Keeps hideUIDelay to one queued hide at a time; hideSystemUi clears it when the delayed run
     * happens.
     */
    private static boolean uiHidePending = false;

    /**
     * Listener for local broadcasts with IntentService.ACTION; registered in initGeTui and
     * unregistered in onDestroy.
     */
    private MyReceiver myReceiver;

    /**
     * Registers the receiver before starting the push SDK, so a listener is in place when its
     * intent service broadcasts. The receiver goes on the process-local broadcast manager, so it
     * only hears broadcasts sent through that manager.
     */
    public void initGeTui() {
        myReceiver = new MyReceiver(this);
        IntentFilter intentFilter = new IntentFilter(IntentService.ACTION);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), IntentService.class);
    }

    /**
     * Runtime permissions exist only from API 23. A missing entry requests the whole list with
     * request code 1.
     */
    public void checkPermision() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The loop stops at the first permission not yet granted, so each call makes at most one
        // request.
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                break;
            }
        }
    }
    /**
     * The engine's surface view, which becomes the content view in onCreate; showKeyboard directs
     * the soft keyboard at it.
     */
    private GameSurfaceView gameView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else, because the static helpers called later in this method,
        // such as updateRotation, reach the activity through it.
        mainapp = this;
        // The title feature and fullscreen flags are set before super.onCreate and setContentView,
        // because a window feature must be requested before any content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Called directly here, without the one-second delay that hideUIDelay adds.
        hideSystemUi();
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        EIAP.init(false);
        AppsFlyer.onCreate();

        // Each directory lookup has its own catch, so a failure leaves only that path null and the
        // other is still passed on.
        String privatePath = null;
        try {
            File file = this.getDir("rms", Context.MODE_PRIVATE);
            privatePath = file != null ? file.getPath() : null;
        } catch (Exception e) {

        }
        String externalPath = null;
        try {
            File file = this.getExternalFilesDir(null);
            externalPath = file != null ? file.getAbsolutePath() : null;
        } catch (Exception e) {

        }
        // The middle argument is passed as null; ELib receives only the private and external
        // paths.
        ELib.setPaths(privatePath, null, externalPath);

        this.gameView = new GameSurfaceView(this);
        setContentView(this.gameView);

        // Comparing width with height in the current rotation gives 1 for a taller display, 2 for
        // a wider one and 3 for a square one.
        Display display = ((WindowManager) EActivity.mainapp.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int nativeOrientation = display.getWidth() < display.getHeight() ? 1 : display.getWidth() > display.getHeight() ? 2 : 3;
        int rotation = display.getRotation();
        // Combined with the rotation, this gives the natural shape: wider at rotation 0 or 2, or
        // taller at a quarter turn (1 or 3), means the device is landscape-natural. For example, a
        // tablet held upright reports 800x1280 at rotation 1, so nativeOrientation is 1 and
        // naturalLandscape is true. A square display always gives false.
        naturalLandscape = (nativeOrientation == 2 && (rotation == 0 || rotation == 2)) ||
                (nativeOrientation == 1 && (rotation == 1 || rotation == 3));

        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {
                    updateRotation();
                }
            };
        }
        // Called once directly so ELib hears the starting orientation before any sensor event. The
        // call reports only if the rotation differs from the last one sent, which is always true
        // on a first start because lastRotation is -1.
        updateRotation();
        this.checkPermision();
        this.initGeTui();

    }

    /**
     * Turns the display rotation into the engine's orientation code and sends it to ELib.didRotate
     * only when the rotation has changed. The table shifts by one step on landscape-natural
     * devices: rotation 0 gives 4 there and 8 otherwise, and rotation 1 gives 2 or 4. These are
     * the codes setOrientation uses, where 8 is portrait, 4 landscape, 2 reverse portrait and 1
     * reverse landscape. The method runs on every sensor callback, so the early return keeps
     * repeats away from ELib.
     */
    private static void updateRotation() {
        WindowManager wm = (WindowManager) EActivity.mainapp.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();

        if (rotation == lastRotation) {
            return;
        }
        lastRotation = rotation;

        int orient = 0;
        switch (rotation) {
            case 0:
                orient = naturalLandscape ? 4 : 8;
                break;
            case 1:
                orient = naturalLandscape ? 2 : 4;
                break;
            case 2:
                orient = naturalLandscape ? 1 : 2;
                break;
            case 3:
                orient = naturalLandscape ? 8 : 1;
                break;
            // Any rotation outside 0 to 3 returns without reporting, but lastRotation has already
            // been set to it.
            default:
                return;
        }
        ELib.didRotate(orient);
    }

    /**
     * Returns the stored array itself rather than a copy, so the caller can read and change the
     * shared values.
     */
    public static double[] getAccel() {
        return accelerometerValues;
    }

    /**
     * The code is stored before it is applied so that onResume can apply it again; passing -1
     * stops that. Codes 1, 2, 4 and 8 lock one side. Codes 5 (1+4) and 10 (2+8) let the sensor
     * choose between the two landscape or the two portrait sides. Any other code unlocks the
     * orientation.
     */
    public static void setOrientation(int o) {
        requestedOrientation = o;

        switch (o) {
            case 1:
                EActivity.mainapp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 2:
                EActivity.mainapp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 4:
                EActivity.mainapp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 8:
                EActivity.mainapp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 10:
                EActivity.mainapp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 5:
                EActivity.mainapp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                EActivity.mainapp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }

    public static void sensor(boolean on) {
    }

    /**
     * Replaces the stored intent so later getIntent calls see the newest launch data instead of
     * the intent that created the activity.
     */
    @Override
    public void onNewIntent(Intent ii) {
        setIntent(ii);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Disables the listener, pauses the view and stops the sound streams before super.onPause;
     * onResume undoes each of these steps.
     */
    @Override
    public void onPause() {
        AdMob.onPause(this);
        if (orientationListener != null) {
            orientationListener.disable();
        }

        // GameSurfaceView.pause is static; the field check only makes sure a view was created.
        if (this.gameView != null) {
            GameSurfaceView.pause();
        }
        // Stops every playing stream but keeps the looping flags, so mscpaused(false) on resume
        // can restart those slots.
        mscpaused(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        AdMob.onResume(this);
        super.onResume();
        // Sends the hardware volume keys to the music stream, the stream that bgload sets on its
        // player.
        mainapp.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mscpaused(false);
        // The lock saved by setOrientation is set on this activity again; -1 means no lock was
        // ever requested.
        if (requestedOrientation != -1) {
            setOrientation(requestedOrientation);
        }
        if (this.gameView != null) {
            GameSurfaceView.resume();
        }
        if (orientationListener != null) {
            orientationListener.enable();
        }
        // Queues the system-bar hide again, one second from now.
        hideUIDelay();
        if (iapPending) {
            // Cleared before the retry, so each request made through helper leads to one
            // EIAP.tryInitIaps call.
            iapPending = false;
            EIAP.tryInitIaps();
        }
    }

    /**
     * Regaining focus, for example after a dialog or the keyboard closes, queues the bar hide
     * again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) hideUIDelay();
    }

    /**
     * Posts from the UI thread because a Handler made with no arguments binds to the current
     * thread's looper, and creating one on a thread without a looper throws. After 1000 ms
     * hideSystemUi runs and clears uiHidePending, so calls made in between are dropped rather than
     * stacked.
     */
    public static void hideUIDelay() {
        if (uiHidePending) {
            return;
        }
        uiHidePending = true;

        EActivity.mainapp.runOnUiThread(new Runnable() {

            public void run() {
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        EActivity.mainapp.hideSystemUi();
                    }
                }, 1000);
            }
        });
    }

    /**
     * The immersive-sticky flags hide the status and navigation bars and let a swipe show them
     * only briefly. The layout flags size the content as if the bars were absent, so it does not
     * shift when they appear.
     */
    private void hideSystemUi() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {

        }
        // getSupportActionBar can return null because onCreate requests no title; the catch then
        // takes the failed call.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {

        }

        // Cleared even when both steps above failed, so the next hideUIDelay can queue another
        // attempt.
        uiHidePending = false;
    }

    @Override
    public void onDestroy() {
        // isFinishing is true when the activity is closing for good and false when the system
        // destroys it to recreate it. finish() has already called the same destroy with true on
        // the closing path.
        ModuleLifecycle.destroy(this, this.isFinishing());
        // Balances the registration that initGeTui makes during every onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // When ELib.key returns false, the event is reported as not handled and the default
        // activity handling is skipped; otherwise the superclass handles it as usual.
        if (!ELib.key(keycode, true)) return false;

        return super.onKeyDown(keycode, event);
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        // Same rule for key releases, using false as the pressed flag.
        if (!ELib.key(keycode, false)) return false;
        return super.onKeyUp(keycode, event);
    }

    /**
     * Any failure, such as no app able to open the address, goes to crash reporting instead of
     * reaching the caller.
     */
    public static void openURL(String url) {
        try {
            mainapp.startActivity(createViewIntent(url));
        } catch (Exception ex) {

            Crashlytics.logException(ex);
        }
    }

    public static void vibrate(int ms) {
        Vibrator mVibrator = (Vibrator) EActivity.mainapp.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(ms);
    }

    /**
     * Count of sound loads started but not yet reported finished. mscloadsound raises it, and the
     * pool's load listener or a load that throws lowers it. Five of the slot calls do nothing
     * while it is above 0.
     */
    private static int soundsLoading = 0;
    /**
     * Number of slots, fixed by the first mscinit; slot indexes run from 0 to soundCount - 1.
     */
    private static int soundCount = 0;

    /**
     * Only the first call with a positive count builds anything. Later calls leave the pool and
     * arrays as they are, so the number of slots cannot grow. From Lollipop the pool is built with
     * game audio attributes; older systems use the deprecated constructor on the music stream.
     */
    public static void mscinit(int maxStreams) {
        if (EActivity.soundPool == null && maxStreams > 0) {
            EActivity.soundCount = maxStreams;
            playingStreamIds = new int[EActivity.soundCount];
            soundIds = new int[EActivity.soundCount];
            EActivity.soundLooping = new boolean[EActivity.soundCount];

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                EActivity.soundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttributes)
                        .setMaxStreams(maxStreams)
                        .build();
            } else {
                EActivity.soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
            }

            // Set the completion listener
            EActivity.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                // Runs once for every finished load whatever its status, balancing the increment
                // in mscloadsound.
                public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                    --soundsLoading;
                }
            });
        }
    }

    /**
     * Calls mscstop on every slot, which clears each looping flag and, while no load is pending,
     * silences the stream; nothing is unloaded.
     */
    public static void mscclear() {
        if (EActivity.soundPool == null) return;
        
        for (int i = 0; i < EActivity.soundCount; i++) {
            mscstop(i);
        }
    }

    public static void mscloadsound(int nn, String res) {
        // Raised before the load starts, so the listener's decrement for this load cannot come
        // first.
        ++soundsLoading;
        EActivity.soundLooping[nn] = false;

        AssetFileDescriptor fd = null;
        try {
            fd = EActivity.mainapp.getAssets().openFd(res);
            EActivity.soundIds[nn] = EActivity.soundPool.load(fd, 1);
        } catch (Exception e1) {
            // A throw from openFd or load means no completion is counted for this attempt, so the
            // counter is lowered here instead.
            --soundsLoading;
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception e2) {
                }
            }
        }

        // block until every pending sound load has completed
        while (soundsLoading > 0) {
            try {
                // Checks again every 50 ms until the load listener has brought the counter to
                // zero.
                Thread.sleep(50L);
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Does nothing while a load is pending. Pausing stops each stream and sets its id to 0,
     * keeping soundIds and the looping flags. Resuming starts a new endlessly looping stream (loop
     * -1) for each slot that has a sound, has its flag set and has no stream. As with mscplay, new
     * streams start at volume 0 and rate 0.99, so mscvolume must set the level afterwards.
     */
    public static void mscpaused(boolean pause) {
        if ((EActivity.soundPool == null) || (soundsLoading != 0)) {
            return;
        }
        if (pause) {
            for (int i = 0; i < EActivity.soundCount; i++) {
                if (EActivity.playingStreamIds[i] != 0) {
                    EActivity.soundPool.stop(EActivity.playingStreamIds[i]);
                    EActivity.playingStreamIds[i] = 0;
                }
            }
        } else {
            for (int i = 0; i < EActivity.soundCount; i++) {
                if ((EActivity.playingStreamIds[i] == 0) && (EActivity.soundIds[i] != 0) && (EActivity.soundLooping[i])) {
                    EActivity.playingStreamIds[i] = EActivity.soundPool.play(EActivity.soundIds[i], 0.0F, 0.0F, 0, -1, 0.99F);
                }
            }
        }
    }

    /**
     * The flag is cleared first so a later resume cannot restart the slot; a slot with no sound
     * returns right after that. Unlike the other slot calls, this one runs even while loads are
     * pending. The stream is stopped before unload, and both ids go back to 0, which marks the
     * slot empty for every other call.
     */
    public static void mscunload(int nn) {
        EActivity.soundLooping[nn] = false;
        if (EActivity.soundIds[nn] == 0) {
            return;
        }
        if (EActivity.playingStreamIds[nn] != 0) {
            EActivity.soundPool.stop(EActivity.playingStreamIds[nn]);
            EActivity.playingStreamIds[nn] = 0;
        }
        EActivity.soundPool.unload(EActivity.soundIds[nn]);
        EActivity.soundIds[nn] = 0;
    }

    /**
     * Marks the slot as wanted. If it has a loaded sound, no stream and no load is pending, this
     * starts the sound looping forever at volume 0 and rate 0.99, and the audible level comes from
     * a later mscvolume. If loads are pending, only the flag is set, and the next mscpaused(false)
     * can start the stream. A slot that still has a stream, including one silenced by mscstop, is
     * not restarted.
     */
    public static void mscplay(int nn) {
        EActivity.soundLooping[nn] = true;
        if ((EActivity.playingStreamIds[nn] == 0) && (EActivity.soundIds[nn] != 0) && (soundsLoading == 0)) {
            EActivity.playingStreamIds[nn] = EActivity.soundPool.play(EActivity.soundIds[nn], 0.0F, 0.0F, 0, -1, 0.99F);
        }
    }

    /**
     * Sets the stream's volume to 0 instead of stopping it, so the stream id stays in place and
     * mscvolume keeps forcing 0 until mscplay sets the flag again.
     */
    public static void mscstop(int nn) {
        EActivity.soundLooping[nn] = false;
        if ((EActivity.playingStreamIds[nn] != 0) && (soundsLoading == 0)) {
            EActivity.soundPool.setVolume(EActivity.playingStreamIds[nn], 0.0F, 0.0F);
        }
    }

    /**
     * A slot whose flag is clear gets 0 whatever value is passed, and the level is capped at 0.99.
     * For example, 1.5 becomes 0.99 and 0.4 stays 0.4. Values below 0 are passed through
     * unchanged.
     */
    public static void mscvolume(int nn, float volume) {
        if ((EActivity.playingStreamIds[nn] != 0) && (soundsLoading == 0)) {
            volume = EActivity.soundLooping[nn] ? volume : 0.0F;
            volume = Math.min(0.99F, volume);

            EActivity.soundPool.setVolume(EActivity.playingStreamIds[nn], volume, volume);
        }
    }

    /**
     * Only an exact 1.0 is changed, to 0.99, the rate streams start with; every other value goes
     * to setRate as given.
     */
    public static void mscpitch(int nn, float pitch) {
        if ((EActivity.playingStreamIds[nn] != 0) && (soundsLoading == 0)) {
            pitch = pitch == 1.0F ? 0.99F : pitch;
            EActivity.soundPool.setRate(EActivity.playingStreamIds[nn], pitch);
        }
    }
    /**
     * The one background music player; null when nothing is loaded. bgload creates it, bgunload
     * releases it, and the other bg calls do nothing while it is null.
     */
    private static MediaPlayer bgPlayer = null;

    /**
     * Pauses rather than stops, so the player stays prepared and bgplay can carry on from the same
     * position.
     */
    public static void bgstop() {
        if (EActivity.bgPlayer == null) {
            return;
        }
        if (EActivity.bgPlayer.isPlaying()) {
            EActivity.bgPlayer.pause();
        }
    }

    /**
     * time is in milliseconds; 0 or less keeps the current position, so playback after bgstop
     * continues where it paused.
     */
    public static void bgplay(boolean loop, int time) {
        if (EActivity.bgPlayer == null) {
            return;
        }
        EActivity.bgPlayer.setLooping(loop);
        if (time > 0) {
            EActivity.bgPlayer.seekTo(time);
        }
        EActivity.bgPlayer.start();
    }

    /**
     * -1 asks for the current position in milliseconds. Any other value seeks there and returns 0,
     * and a missing player also gives 0.
     */
    public static int bgSeek(int time) {
        if (EActivity.bgPlayer == null) {
            return 0;
        }
        if (time == -1) {
            return EActivity.bgPlayer.getCurrentPosition();
        }
        EActivity.bgPlayer.seekTo(time);

        return 0;
    }

    /**
     * Returns false without loading if a player already exists, so bgunload must run before
     * another track is loaded. The asset's start offset and length are passed because the asset is
     * read as a region of the package file. prepare runs synchronously on the calling thread. On
     * any failure the half-built player is released and set back to null, so a later bgload can
     * try again.
     */
    public static boolean bgload(String name) {
        if (EActivity.bgPlayer != null) {
            return false;
        }
        EActivity.bgPlayer = new MediaPlayer();
        boolean ret = false;

        AssetFileDescriptor afd = null;
        try {
            afd = EActivity.mainapp.getAssets().openFd(name);
            EActivity.bgPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            EActivity.bgPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            EActivity.bgPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    // End of the track is reported to the engine as respond(11, 0, 0); a looping
                    // player does not signal completion.
                    ELib.respond(11, 0, 0);
                }
            });
            EActivity.bgPlayer.prepare();
            afd.close();
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (EActivity.bgPlayer != null) {
                EActivity.bgPlayer.release();
                EActivity.bgPlayer = null;
            }
            try {
                if (afd != null) {
                    afd.close();
                }
            } catch (Exception e1) {
            }
        }
        return ret;
    }

    public static void bgvol(float vol) {
        if (EActivity.bgPlayer == null) {
            return;
        }
        EActivity.bgPlayer.setVolume(vol, vol);
    }

    public static boolean bgisplaying() {
        if (EActivity.bgPlayer == null) {
            return false;
        }
        return EActivity.bgPlayer.isPlaying();
    }

    public static void bgunload() {
        if (EActivity.bgPlayer == null) {
            return;
        }
        if (EActivity.bgPlayer.isPlaying()) {
            EActivity.bgPlayer.stop();
        }
        EActivity.bgPlayer.release();
        EActivity.bgPlayer = null;
    }

    @Override
    public void finish() {
        // Modules are torn down, and the render thread is told to stop: running is set while
        // holding the thread's lock, and notify wakes it if it is waiting on that lock.
        // System.exit then ends the process, so the static state here does not outlive this
        // activity.
        ModuleLifecycle.destroy(this, true);
        if (RenderThread.instance != null) {
            RenderThread t = RenderThread.instance;
            synchronized(t) {
                t.running = false;
                t.notify();
            }
        }

        super.finish();
        System.exit(0);
    }

    /**
     * Lets the engine close the app from any thread by posting finish to the UI thread.
     */
    public static void finishApp() {
        EActivity.mainapp.runOnUiThread(new Runnable() {

            public void run() {
                EActivity.mainapp.finish();
            }
        });
    }

    /**
     * Only checks that the active network reports itself connected, not that a given server can be
     * reached.
     */
    public static boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) EActivity.mainapp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.isConnected());
    }

    private static URL toSafeUrl(String url) {
        URL u = null;
        try {
            // A well-formed URL is used as it is; decoding it would turn encoded separators such
            // as %26 into real ones. Only a URL that is not well formed is decoded and rebuilt.
            return new URI(url).toURL();
        } catch (Exception e) {
        }
        try {
            String n = URLDecoder.decode(url, "UTF-8");
            u = new URL(n);
            String protocol = u.getProtocol();
            String authority = u.getUserInfo();
            String host = u.getHost();
            int port = u.getPort();
            String path = u.getPath();
            String query = u.getQuery();
            String filename = u.getRef();
            URI uri = new URI(protocol, authority, host, port, path, query, filename);
            u = uri.toURL();
        } catch (Exception e) {
            try {
                u = new URL(url);
            } catch (Exception ee) {
                u = null;
            }
        }
        return u;
    }

    /**
     * Runs the request on a new thread and always ends by calling ELib.httpResponse with the
     * status code, the body or null, and the caller's callback handle. The code stays 0 when the
     * request fails before a status arrives. A null body sends nothing and the connection makes a
     * GET, while a body turns it into a POST.
     */
    public static void httpPost(final String url, final long callback, final byte[] body, final int flags) {
        Thread thread = new Thread(new Runnable() {

            public void run() {
                HttpURLConnection conn = null;
                int code = 0;
                byte[] data = null;
                try {
                    URL u = EActivity.toSafeUrl(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(60000);
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    if (body != null) {
                        // Content type comes from the flag bits in order: bit 0x1 gives form
                        // encoding, then 0x10 gives UTF-8 text, and otherwise binary. For example,
                        // flags 0x11 sends form encoding.
                        if ((flags & 1) != 0) {
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        } else if ((flags & 0x10) != 0) {
                            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                        } else {
                            conn.setRequestProperty("Content-Type", "application/octet-stream");
                        }
                        conn.setRequestProperty("Content-Length", Integer.toString(body.length));
                        conn.setDoOutput(true);

                        OutputStream os = null;
                        try {
                            os = conn.getOutputStream();
                            os.write(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        conn.setDoOutput(false);
                    }

                    code = conn.getResponseCode();
                    // Only status 200 reads a body; any other status, including other 2xx codes,
                    // reports null data.
                    if (code == 200) {
                        InputStream is = null;
                        DataInputStream dis = null;
                        try {
                            is = conn.getInputStream();
                            dis = new DataInputStream(is);
                            // getContentLength is -1 when the server sends no length, as with a
                            // chunked or compressed body, which is then read to its end. A zero
                            // length gives null data.
                            int resLength = conn.getContentLength();
                            if (resLength < 0) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                byte[] buf = new byte[4096];
                                for (int n; (n = dis.read(buf)) != -1; ) {
                                    bos.write(buf, 0, n);
                                }
                                data = bos.size() > 0 ? bos.toByteArray() : null;
                            }
                            if (resLength > 0) {
                                data = new byte[resLength];
                                // Reads exactly resLength bytes, blocking until they all arrive or
                                // the stream ends.
                                dis.readFully(data, 0, resLength);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (dis != null) {
                                try {
                                    dis.close();
                                } catch (Exception e) {
                                }
                            }
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside every try so the engine hears back even after an exception.
                ELib.httpResponse(code, data, callback);
            }
        });
        // Bit 0x2 lowers and bit 0x4 raises the thread priority; when both are set, 0x2 wins.
        if ((flags & 0x2) != 0) {
            thread.setPriority(Thread.MIN_PRIORITY);
        } else if ((flags & 0x4) != 0) {
            thread.setPriority(Thread.MAX_PRIORITY);
        } else {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        thread.start();
    }

    /**
     * Packs the asset's length into the high 32 bits and its start offset within the package file
     * into the low 32 bits, so native code can read the bytes directly from the package. For
     * example, length 0x1000 at offset 0x200 gives 0x0000100000000200. An asset that openFd cannot
     * open, such as a compressed one, gives 0.
     */
    public static long readApk(String name) {
        AssetFileDescriptor afd = null;
        try {
            afd = EActivity.mainapp.getAssets().openFd(name);
            if (afd != null) {
                long offset = afd.getStartOffset();
                long size = afd.getLength();
                return size << 32 | offset;
            }
        } catch (Exception e) {
            return 0L;
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                }
                afd = null;
            }
        }
        return 0L;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to EIAP first. Request codes 5000 and 5002 also send false to
        // ELib.emailCallback, whatever the result code.
        EIAP.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5000 || requestCode == 5002) {
            ELib.emailCallback(false);
        }
    }

    public static void logEvent(String evt, final String[] params) {
    }
 
    public static void share(final int shareType, final String text, final String imgs, final String link, final String subject, final boolean exceptFacebook) {
    }

    /**
     * Returns the release string, not the API level.
     */
    public static String getOS() {
        return Build.VERSION.RELEASE;
    }

    public static String getUDID() {
        // From Android 8 this value differs per app signing key and user, so other apps see a
        // different id.
        return Settings.Secure.getString(EActivity.mainapp.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLocale() {
        // Locale.toString joins language and country with an underscore, so en_US comes back as
        // en_us.
        return Locale.getDefault().toString().toLowerCase();
    }

    public static String getCountry() {
        // Country part of the default locale, such as US, or an empty string if the locale has
        // none.
        return Locale.getDefault().getCountry();
    }

    public static int getVersion() {
        // Returns versionCode, or 0 after logging if the package lookup fails.
        int version = 0;
        try {
            version = mainapp.getPackageManager().getPackageInfo(EActivity.mainapp.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
        return version;
    }

    public static String getAppVersion() {
        // Returns versionName, or null after logging if the package lookup fails.
        String version = null;

        try {
            version = mainapp.getPackageManager().getPackageInfo(EActivity.mainapp.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            Crashlytics.logException(ex);

            ex.printStackTrace();
        }
        return version;
    }

    public static int GPS(int what, int p1, int p2) {
        return 0;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The manufacturer is added only when the model does not already start with it, using a
        // case-sensitive check. For example, maker abc with model abc 5 gives Abc 5, and with
        // model Z5 it gives Abc Z5.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input gives an empty string; only the first character can change.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Builds and shows the dialog on the UI thread, so the engine can call this from any thread.
     * The three long values are engine callback handles: abort for the negative button, callback
     * for the positive one and clickOnBg for a cancel such as Back. A null title, message or
     * caption leaves that part out. When cancel is null, there is no negative button and a cancel
     * reports nothing.
     */
    public static void showAlert(final String title, final String message, final String cancel, final String caption, final long abort, final long callback, final long clickOnBg) {
        EActivity.mainapp.runOnUiThread(new Runnable() {

            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(EActivity.mainapp);
                if (title != null) {
                    builder.setTitle(title);
                }
                if (message != null) {
                    builder.setMessage(message);
                }
                builder.setCancelable(true);

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        if (cancel != null) {
                            ELib.callback(clickOnBg, 0);
                        }
                    }
                });

                if (cancel != null) {
                    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            ELib.callback(abort, 0);
                        }
                    });
                }

                if (caption != null) {
                    builder.setPositiveButton(caption, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            ELib.callback(callback, 0);
                        }
                    });
                }

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * type picks the action. 0 sets the crash-report user id to i1 as text, and 1 logs a custom
     * event named str1. 2 adds the text attribute str2 = str3, and 3 adds str2 with the number i1.
     * Any other type does nothing.
     */
    public static void MCrashlytics(int type, String str1, String str2, String str3, int i1) {
        if (type == 0) {
            Crashlytics.getInstance().core.setUserIdentifier(Integer.toString(i1));
        } else if (type == 1) {
            Answers.getInstance().logCustom(new CustomEvent(str1));
        } else if (type == 2) {
            Answers.getInstance().logCustom(new CustomEvent(str1).putCustomAttribute(str2, str3));
        } else if (type == 3) {
            Answers.getInstance().logCustom(new CustomEvent(str1).putCustomAttribute(str2, Integer.valueOf(i1)));
        }
    }

    public static void MGoogleAnalytics(int type, String str1, String str2, String str3, int i1) {
       
    }

    public static void rateApp() {
        final String path;
        // An index outside marketUris falls back to 0, so both arrays are always indexed in range.
        int index = EIAP.getStore();
        if ((index < 0) || (index >= marketUris.length)) {
            index = 0;
        }
        path = EActivity.mainapp.getPackageName();
        try {
            Uri uri = Uri.parse(marketUris[index] + path);
            Intent intent = createViewIntent(uri.toString());
            EActivity.mainapp.startActivity(intent);
        } catch (Exception e) {
            // Reached when no app handles the store link and startActivity throws; the matching
            // web address is tried next.
            try {
                Uri uri = Uri.parse(webUrls[index] + path);
                Intent intent = createViewIntent(uri.toString());
                EActivity.mainapp.startActivity(intent);
            } catch (Exception ex) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * NO_HISTORY keeps the opened screen off the back stack once the user leaves it, and
     * MULTIPLE_TASK with NEW_DOCUMENT opens it as its own task.
     */
    private static Intent createViewIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }

    /**
     * Returns the CRC32 of the first signing certificate, cast to int so values above 2^31 - 1
     * come out negative, or -1 if the lookup throws.
     */
    public static int getSec() {
        int val = -1;
        try {
            byte[] sigB = EActivity.mainapp.getPackageManager().getPackageInfo(EActivity.mainapp.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            CRC32 crc32 = new CRC32();
            crc32.update(sigB);
            val = (int) crc32.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    public static void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) EActivity.mainapp.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) return;

        // Showing forces the keyboard onto gameView. Hiding also queues hideUIDelay so the bars
        // are hidden again afterwards.
        if (show) {
            imm.showSoftInput(EActivity.mainapp.gameView, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(EActivity.mainapp.gameView.getWindowToken(), 0);
            hideUIDelay();
        }
    }

    public static void copyToClipboard(String text) {
        // Before Honeycomb only the older text clipboard exists; later versions store ClipData
        // with the label Copied Text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) EActivity.mainapp.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) EActivity.mainapp.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static boolean isActivityExists(String activityName) {
        boolean exists = true;

        // activityName must be a full class name, and it is looked up only in this app's package;
        // not found or null info gives false.
        ComponentName mCN = new ComponentName(EActivity.mainapp.getApplicationContext(), activityName);
        ActivityInfo mAInfo = null;
        try {
            mAInfo = EActivity.mainapp.getPackageManager().getActivityInfo(mCN, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            exists = false;
        }

        if (mAInfo == null) exists = false;

        return exists;
    }

    public static boolean isPackageExists(String targetPackage) {
        boolean exists = true;
        ApplicationInfo info = null;
        try {
            // Any exception, not only a name-not-found, counts as the package being absent.
            info = EActivity.mainapp.getPackageManager().getApplicationInfo(targetPackage, 0);
        } catch (Exception e) {
            exists = false;
        }
        if (info == null) exists = false;

        return exists;
    }

    /**
     * Dispatches engine requests by number; each case either acts and returns 0 or returns a
     * value, and any number with no case returns 0.
     */
    public static int helper(int what, int p1, int p2) {

        switch (what) {
            case 11:
                // Only a hint; the VM may run a collection or ignore it.
                System.gc();
                break;
            case 16:
                EIAP.autoRestore();
                break;
            case 8:
                return EIAP.isSMSBilling() ? 1 : 0;
            case 7:
                return EIAP.isBillingAvailable() ? 1 : 0;
            case 14:
                return naturalLandscape ? 1 : 0;
            case 9:
                return EIAP.getStore();
            case 5:
                EIAP.buy(p1);
                break;
            case 15:
                AudioManager audioManager = (AudioManager) EActivity.mainapp.getSystemService(Context.AUDIO_SERVICE);
                // Any result other than a granted request counts as in a call. The call also takes
                // audio focus, with no listener to learn when it is lost.
                boolean inCall = audioManager != null && audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                return inCall ? 1 : 0;
            case 4:
                EIAP.init(true);
                break;
            case 12:
                EIAP.freePurchase(p1, p2);
                break;
            case 3:
            case 2:
                // Cases 3 and 2 share this branch: when p1 is 1, iapPending is set so the next
                // onResume retries purchase setup, and then rateApp opens the store.
                if (p1 == 1) {
                    iapPending = true;
                }
                rateApp();
        }
        return 0;
    }
}

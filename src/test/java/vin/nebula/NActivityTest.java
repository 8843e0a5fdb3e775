/*
 * Robolectric tests that drive NActivity and its GL view, then check what reached the engine
 * through the lines logged under the nebula tag. They cover the startup paths, the order of the
 * frame loop, pause and resume with the accelerometer, multi-touch with y flipped, back and menu
 * keys, and the signature, language and event helpers. setUp builds a fresh activity for each
 * test. It takes the focused view, which is the NGLViewC that onCreate gave focus to.
 */
package vin.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NActivityTest {
    private ActivityController<NActivity> m_controller;
    private NActivity m_activity;
    private NGLViewC m_view;

    @Before
    public void setUp() {
        m_controller = Robolectric.buildActivity(NActivity.class).setup();
        m_activity = m_controller.get();
        m_view = (NGLViewC) m_activity.getWindow().getDecorView().findFocus();
    }

    /** The lines logged under a tag, in order. */
    public static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** What the stand-in engine library received, in order. */
    static List<String> engineLog() {
        return log("nebula");
    }

    @Test
    public void startHandsTheEngineItsPathsAndRunsTheFrameLoop() {
        assertSame(m_activity, NHelper.getContext());
        // The first engine line is the path call from onCreate. Only its prefix is checked,
        // because the OBB and external-files paths depend on the environment.
        assertTrue(engineLog().get(0).startsWith("NativeSetPackagePath " + m_activity.getPackageResourcePath()));

        // Robolectric runs no GL thread, so the three renderer callbacks are called here by hand,
        // in the order a GL thread would call them.
        m_view.onSurfaceCreated(null, null);
        m_view.onSurfaceChanged(null, 480, 800);
        m_view.onDrawFrame(null);
        DisplayMetrics dm = m_activity.getResources().getDisplayMetrics();
        // subList(1, 6) skips the path entry at index 0. Config with the display size, init and
        // foreground must come before the window change to 480×800, and one update follows for the
        // single frame.
        assertEquals(Arrays.asList("NativeAppConfig " + dm.widthPixels + " " + dm.heightPixels, "NativeAppInit",
                "NativeAppEnterForeground", "NativeWindowChange 480 800", "NativeUpdate"), engineLog().subList(1, 6));
    }

    @Test
    public void framesComeNoFasterThanTheFps() {
        // The first frame starts the pacing, so the second, timed frame must be held back by the
        // frame limiter for at least 15 ms.
        m_view.onDrawFrame(null);
        long start = System.nanoTime();
        m_view.onDrawFrame(null);
        assertTrue(System.nanoTime() - start >= 15000000L);
    }

    @Test
    public void pauseAndResumeReachTheEngineAndTheAccelerometer() throws Exception {
        SensorManager sensors = (SensorManager) m_activity.getSystemService(NActivity.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added after setUp's resume, which found none. The pause and resume below
        // therefore register the listener against a real accelerometer.
        shadowOf(sensors).addSensor(accelerometer);
        m_controller.pause();
        // The background notice reaches the log asynchronously, so the log is polled for up to 100
        // × 20 ms = 2 s.
        for (int i = 0; i < 100 && !engineLog().contains("NativeAppEnterBackground"); ++i) {
            Thread.sleep(20);
        }
        assertTrue(engineLog().contains("NativeAppEnterBackground"));
        assertFalse(shadowOf(sensors).hasListener(m_activity));

        m_controller.resume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0.5f, -9.8f, 1f}).build());
        // Floats are logged in Java's default format, so 1f appears as 1.0.
        assertTrue(engineLog().contains("NativeAccelerometerEvent 0.5 -9.8 1.0"));
    }

    /**
     * Pointer i has id i and sits at (10 + 20i, 10 + 20i): pointer 0 at (10, 10), pointer 1 at
     * (30, 30). The event goes through the view's normal touch dispatch.
     */
    private void touch(int action, int pointers) {
        PointerProperties[] properties = new PointerProperties[pointers];
        PointerCoords[] coords = new PointerCoords[pointers];
        for (int i = 0; i < pointers; ++i) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = 10 + 20 * i;
            coords[i].y = 10 + 20 * i;
        }
        m_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void touchesSendEveryPointerWithYFlipped() {
        // A height of 800 makes the flip y' = 800 − y, so y 10 logs 790.0 and y 30 logs 770.0.
        m_view.onSurfaceChanged(null, 480, 800);
        touch(MotionEvent.ACTION_DOWN, 1);
        // The pointer index shifted into the action marks pointer 1 as the one going down. The
        // expected log shows the engine still gets every pointer, not only that one.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
        touch(MotionEvent.ACTION_MOVE, 2);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
        touch(MotionEvent.ACTION_UP, 1);
        touch(MotionEvent.ACTION_CANCEL, 1);
        List<String> log = engineLog();
        // ACTION_DOWN and POINTER_DOWN both map to begin, POINTER_UP and UP both map to end, and
        // each line gives the pointer count and then each pointer's x and flipped y.
        assertEquals(Arrays.asList("NativeTouchEvent n_touch_begin 1 10.0 790.0",
                "NativeTouchEvent n_touch_begin 2 10.0 790.0 30.0 770.0",
                "NativeTouchEvent n_touch_move 2 10.0 790.0 30.0 770.0",
                "NativeTouchEvent n_touch_end 2 10.0 790.0 30.0 770.0",
                "NativeTouchEvent n_touch_end 1 10.0 790.0",
                "NativeTouchEvent n_touch_cancel 1 10.0 790.0"), log.subList(log.size() - 6, log.size()));
    }

    @Test
    public void backAndMenuGoToTheEngineUnlessKeysAreOff() {
        assertTrue(m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // Keys other than back and menu are not consumed, so the system still sees them.
        assertFalse(m_view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        m_view.setKeyEventEnable(false);
        // With key events switched off, even back is left unconsumed.
        assertFalse(m_view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        List<String> log = engineLog();
        // 4 and 82 are KEYCODE_BACK and KEYCODE_MENU. Only the two keys sent through the activity,
        // before the switch-off, reached the engine.
        assertEquals(Arrays.asList("NativeKeyEvent 4", "NativeKeyEvent 82"), log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void helperGivesSignatureLanguageAndEvents() throws Exception {
        // The package is given a made-up signature so the expected values can be worked out here.
        // The sign code must equal the Signature's hashCode, and the info must be its MD5 digest.
        Signature signature = new Signature(new byte[] {0, 1, 2, 3});
        PackageInfo info = shadowOf(m_activity.getPackageManager()).getInternalMutablePackageInfo(m_activity.getPackageName());
        info.signatures = new Signature[] {signature};
        assertEquals(signature.hashCode(), NHelper.getSignCode());
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
        // %032X gives 32 upper-case hex digits and keeps the leading zeros that BigInteger drops.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), NHelper.getSignInfo());

        // With no context, both helpers return 0 and an empty string instead of throwing.
        NHelper.context = null;
        assertEquals(0, NHelper.getSignCode());
        assertEquals("", NHelper.getSignInfo());

        Locale.setDefault(Locale.US);
        // The language and the country are joined with a hyphen.
        assertEquals("en-US", NHelper.sysLanguage());

        NHelper.NativeDispathEvent("n_game_over");
        assertTrue(engineLog().contains("NativeDispathEvent n_game_over"));
    }
}

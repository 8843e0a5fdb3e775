/*
 * A GL surface view that hands the app's lifecycle, frame updates, surface resizes, touches and
 * the Back and Menu keys to native code through NHelper. The inner renderer sleeps inside render
 * to hold frames to the fps given to the constructor, then calls the native update. onPause and
 * onResume pass the background and foreground calls to the renderer through queueEvent. The
 * renderer is created only when the context is an NActivity; for any other context m_render stays
 * null and those queued runnables do nothing.
 */
package vin.nebula;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL;

public class NGLViewC extends NGLSurfaceView {
    public static final int GL_pause = 1;
    public static final int GL_resume = 2;

    private class NGLRender implements NRenderer {
        /**
         * Frame period in microseconds. It stays 0 until foreground runs, and while it is 0 render
         * never waits.
         */
        private long threadInterval = 0;
        private long last;

        public void background() {
            NHelper.NativeAppEnterBackground();
        }

        public void foreground() {
            // Elapsed time is measured from the moment of resuming, so the first frame after a
            // resume is paced like any other.
            last = System.nanoTime();
            // For example, m_fps 60 gives 1 / 60 * 1000000 = 16666 microseconds per frame.
            threadInterval = (long) (1d / NGLViewC.this.m_fps * 1000000d);
        }

        @Override
        public void render(GL gl) {
            long now = System.nanoTime();
            // Converts nanoseconds to microseconds, the unit of threadInterval.
            long elapsed = (now - last) / 1000;
            // A frame that comes sooner than the frame period waits out the rest of it.
            if (elapsed < threadInterval) {
                try {
                    // Converts the remaining microseconds to milliseconds, dropping the fraction:
                    // at 60 fps with 6000 elapsed, (16666 - 6000) / 1000 = 10 ms.
                    Thread.sleep((threadInterval - elapsed) / 1000);
                } catch (InterruptedException e) {
                }
                // The clock is read again after sleeping so the next interval starts when this
                // frame really ran. An interrupt only cuts the wait short.
                now = System.nanoTime();
            }
            // last is set before NativeUpdate, so the time native code spends on this frame counts
            // toward the next frame's interval.
            last = now;
            NHelper.NativeUpdate();
        }

        @Override
        public void resize(GL gl, int width, int height) {
            // These sizes are read by onTouchEvent to flip y and by init to configure native code.
            NGLViewC.this.m_viewWidth = width;
            NGLViewC.this.m_viewHeight = height;
            NHelper.NativeWindowChange(width, height);
        }

        @Override
        public void init(GL gl) {
            // Native code is configured, then initialised, then told it is in the foreground, in
            // that order. The size passed is the one held at this point, which starts as the
            // display metrics read in init(Context).
            NHelper.NativeAppConfig(NGLViewC.this.m_viewWidth, NGLViewC.this.m_viewHeight);
            NHelper.NativeAppInit();
            NHelper.NativeAppEnterForeground();
        }
    }

    // MEMBERS VARIABLE
    public static String N_IEVT_TOUCH_BEGIN = "n_touch_begin";
    public static String N_IEVT_TOUCH_END = "n_touch_end";
    public static String N_IEVT_TOUCH_MOVE = "n_touch_move";
    public static String N_IEVT_TOUCH_CANCEL = "n_touch_cancel";

    private NActivity m_activity;
    private NGLRender m_render = null;
    private int m_fps = 60;
    private int m_viewWidth = 0;
    private int m_viewHeight = 0;

    /**
     * When false, onKeyDown returns false for every key and passes none of them to native code.
     */
    private Boolean m_keyEventEnable = true;

    // CONSTRUCTOR
    public NGLViewC(Context context, int fps) {
        super(context);

        m_fps = fps;
        init(context);
    }

    private void init(Context context) {
        if (context instanceof NActivity) {
            m_activity = (NActivity) context;

            // Lets the view take focus while in touch mode, so it can receive key events.
            this.setFocusableInTouchMode(true);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            m_viewWidth = dm.widthPixels;
            m_viewHeight = dm.heightPixels;

            m_render = new NGLRender();
            // foreground runs before setRenderer so that threadInterval is already set when the
            // first frame arrives.
            m_render.foreground();
            setRenderer(m_render);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        queueEvent(new Runnable() {
            public void run() {
                if (m_render != null) {
                    m_render.background();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        queueEvent(new Runnable() {
            public void run() {
                if (m_render != null) {
                    m_render.foreground();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointsNum = event.getPointerCount();
        // Two floats per pointer: x, then y flipped against m_viewHeight. With a height of 1920, a
        // touch at y 100 is sent as 1820.
        float[] points = new float[pointsNum * 2];
        for (int i = 0; i < pointsNum; ++i) {
            points[i * 2 + 0] = event.getX(i);
            // native side uses a bottom-left origin
            points[i * 2 + 1] = (m_viewHeight - event.getY(i));
        }

        // The mask strips the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger acted. Every call sends the coordinates of all pointers, not only the one that
        // acted.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                NHelper.NativeTouchEvent(N_IEVT_TOUCH_BEGIN, points, pointsNum);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                NHelper.NativeTouchEvent(N_IEVT_TOUCH_END, points, pointsNum);
                break;
            case MotionEvent.ACTION_MOVE:
                NHelper.NativeTouchEvent(N_IEVT_TOUCH_MOVE, points, pointsNum);
                break;
            case MotionEvent.ACTION_CANCEL:
                NHelper.NativeTouchEvent(N_IEVT_TOUCH_CANCEL, points, pointsNum);
                break;
            default:
                break;
        }
        // The view consumes every touch, including actions it ignores, so the rest of the gesture
        // keeps arriving.
        return true;
    }

    public void setKeyEventEnable(Boolean enable) {
        m_keyEventEnable = enable;
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        Boolean retValue = false;
        if (!m_keyEventEnable) {
            return retValue;
        }

        // Back and Menu go to native code and are consumed. Every other key gets the default
        // handling.
        switch (pKeyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                NHelper.NativeKeyEvent(pKeyCode);
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(pKeyCode, pKeyEvent);
                break;
        }

        return retValue;
    }
};

package vin.nebula;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host does: NActivity is created, started and resumed, the GL thread's part
 * is played once (Robolectric has no EGL), then the activity is paused, resumed and destroyed. The
 * engine's log lines show each step. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<NActivity> controller = Robolectric.buildActivity(NActivity.class).setup();
        NGLSurfaceView view = (NGLSurfaceView) controller.get().getWindow().getDecorView().findFocus();
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        view.onDrawFrame(null);
        controller.pause().resume().pause();
        // The GL thread hands the pause on to the engine before the view is torn down.
        Thread.sleep(200);
        controller.stop().destroy();
    }
}

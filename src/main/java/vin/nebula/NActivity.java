/*
 * Runs the native game inside one activity. The static block loads the engine library. onCreate
 * then gives the engine the package, OBB and external-files paths, builds the GL view inside a
 * RelativeLayout and sets up ads, analytics, online config and sharing on this activity. The
 * lifecycle methods pass pause and resume on to the view and to analytics, and tie the
 * accelerometer listener to the foreground. Each sensor reading is sent straight to the engine.
 */
package vin.nebula;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.io.File;

import vin.opsdk.ad.AdvertisingUtil;
import vin.opsdk.analytics.AnalyticsUtil;
import vin.opsdk.onlineConfig.OnlineConfigUtil;
import vin.opsdk.share.ShareUtil;

/**
 * The game's activity: starts the engine and hands it the lifecycle, input and sensors.
 */
public class NActivity extends Activity implements SensorEventListener {
    static {
        // Runs when the class is loaded, ahead of onCreate, so the engine code is linked before
        // the first call into it.
        System.loadLibrary("nebula");
    }

    private NGLViewC m_glView;
    private SensorManager m_sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NHelper.context = this;
        NHelper.NativeSetPackagePath(getPackageResourcePath(), path(getObbDir()), path(getExternalFilesDir(null)));
        NSoundEngine.initNSoundEngine(this);

        // The layout holding the GL view is also the container the ads are attached to.
        RelativeLayout layout = new RelativeLayout(this);
        m_glView = new NGLViewC(this, 60);
        layout.addView(m_glView);
        setContentView(layout);
        m_glView.requestFocus();

        AdvertisingUtil.getInstance().initDefault(this, layout);
        AnalyticsUtil.getInstance().init(this);
        OnlineConfigUtil.getInstance().init(this);
        ShareUtil.init(this, getCacheDir().getAbsolutePath());

        // The service is only looked up here. The listener is registered in onResume and removed
        // in onPause, so readings arrive only while the activity is in the foreground.
        m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_glView.onResume();
        AnalyticsUtil.getInstance().onResume();
        // getDefaultSensor can return null where there is no accelerometer, as in a bare test
        // environment, and then no readings arrive.
        m_sensorManager.registerListener(this, m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_glView.onPause();
        AnalyticsUtil.getInstance().onPause();
        m_sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        AnalyticsUtil.getInstance().onExit();
        super.onDestroy();
    }

    // Shared storage may be unavailable, and then the engine gets an empty path.
    private static String path(File dir) {
        return (dir == null) ? "" : dir.getAbsolutePath();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0..2] are the acceleration along x, y and z in m/s². The accelerometer is the
        // only sensor registered, so no other sensor's data reaches here.
        NHelper.NativeAccelerometerEvent(event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

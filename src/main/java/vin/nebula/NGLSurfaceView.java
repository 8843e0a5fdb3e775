/*
 * Adapts GLSurfaceView to an NRenderer. setRenderer stores the renderer and registers this view as
 * the platform renderer. The GL thread's surface-created, surface-changed and draw callbacks then
 * go on to init, resize and render. Call setRenderer before the surface exists, since every
 * callback uses the stored field.
 */
package vin.nebula;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface view that hands the GL thread's renderer callbacks to an NRenderer.
 */
public class NGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private NRenderer m_renderer;

    public NGLSurfaceView(Context context) {
        super(context);
    }

    public void setRenderer(NRenderer renderer) {
        m_renderer = renderer;
        super.setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        m_renderer.init(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        m_renderer.resize(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        m_renderer.render(gl);
    }
}

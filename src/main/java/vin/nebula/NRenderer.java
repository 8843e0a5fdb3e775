package vin.nebula;

import javax.microedition.khronos.opengles.GL;

/**
 * Callbacks the surface view drives; NGLViewC forwards each to native code.
 */
public interface NRenderer {
    /**
     * @param gl the GL interface. Use <code>instanceof</code> to
     * test if the interface supports GL11 or higher interfaces.
     */
    void init(GL gl);

    /**
     * @param gl the GL interface.
     */
    void render(GL gl);

    /**
     * @param gl the GL interface.
     */
    void resize(GL gl, int width, int height);
}

package com.zenvinex.render;

import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.zenvinex.android.GLHelper;
import com.zenvinex.graphics.Color;
import com.zenvinex.graphics.Unprojector;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.scene.node.CachedModelNode;
import com.zenvinex.scene.node.SceneNode;

public final class SceneRenderer {

    public static final float HEADING_OFFSET = MathUtil.HALF_PI;

    private int frameIndex;
    private long lastFrameTime;

    private Color clearColor = new Color(0.f, 0.f, 0.f, 0.f);
    private Vector3 cameraPosition;
    private float eyeHeight;
    private float pitch;
    private float yaw;
    private float fps;
    private float nearPlane;
    private float farPlane;
    private Matrix4 viewTransform;
    private SceneNode sceneRoot = new SceneNode();
    private ElementCache elementCache = new ElementCache();

    private float[] modelMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private int[] viewport = new int[4];
    private long[] frameTimes = new long[32];

    /**
     * Project a point in world coordinates to window coordinates.
     *
     * @param point the point in world space.
     * @return the point in window coordinates.
     */
    public Vector3 projectToScreen(Vector3 point) {
        float[] floats = new float[3];
        // The same lock as screenRay, so the matrices and viewport come from a single frame.
        synchronized ( viewport ) {
            GLU.gluProject(point.posX, point.posY, point.z, modelMatrix, 0,
                    projectionMatrix, 0, viewport, 0, floats, 0);
            // gluProject measures y up from the bottom of the viewport, so subtracting from the
            // viewport height gives a top-down window y. The matrices used here are the ones
            // captured in the last renderFrame.
            return new Vector3(floats[0], viewport[3] - floats[1], floats[2]);
        }
    }

    /**
     * Reset the renderer by removing all existing scene nodes.
     */
    public void clear() {
        sceneRoot.removeAllChildren();
        CachedModelNode.clearCaches();
    }

    /**
     * Update the renderer.
     *
     * @param delta the length of time that has passed.
     */
    public void update(float delta) {
        sceneRoot.update(delta);
    }

    /**
     * Set the camera's controlling values.
     *
     * @param x      the x-coordinate
     * @param y      the y-coordinate
     * @param z      the z-coordinate
     * @param height the height delta to add to the position
     * @param yaw    the left/right rotation
     * @param pitch  the up/down rotation
     */
    public void setCamera(float x, float y, float z, float height,
                          float yaw, float pitch) {
        cameraPosition = new Vector3(x, y, z);
        eyeHeight = height;
        this.pitch = pitch;
        this.yaw = yaw;

        // The steps run in this order: move to the position, yaw about Z, pitch about X, then
        // offset by the height along the rotated Y axis.
        viewTransform = new Matrix4();
        viewTransform.translate(x, y, z);
        // Degrees to radians, for example 90 becomes 90 * 2π / 360 = π/2.
        viewTransform.rotateZ(yaw * MathUtil.TWO_PI / 360.f);
        viewTransform.rotateX(pitch * MathUtil.TWO_PI / 360.f);
        viewTransform.translate(0.f, height, 0.f);
    }

    /**
     * Set up a ray from screen coordinates into world coordinates.
     *
     * @param screenX the x coordinate of the screen point.
     * @param screenY the y coordinate of the screen point.
     * @param origin    receives the ray origin.
     * @param direction receives the ray direction.
     */
    public void screenRay(float screenX, float screenY, Vector3 origin,
                          Vector3 direction) {
        // Calculate the temporaries
        float[] pos0 = new float[4];
        float[] pos1 = new float[4];
        // This takes the same lock as the matrix capture in renderFrame, so both unprojections use
        // matrices from a single frame.
        synchronized ( viewport ) {
            // Screen y counts down from the top, while GL window y counts up from the bottom.
            screenY = viewport[3] - screenY;
            Unprojector.unproject(screenX, screenY, nearPlane, modelMatrix,
                    projectionMatrix, viewport, pos0);
            Unprojector.unproject(screenX, screenY, farPlane, modelMatrix,
                    projectionMatrix, viewport, pos1);
        }

        // Store the ray direction and origin
        direction.posX = pos1[0] - pos0[0];
        direction.posY = pos1[1] - pos0[1];
        direction.z = pos1[2] - pos0[2];

        origin.posX = pos0[0];
        origin.posY = pos0[1];
        origin.z = pos0[2];
    }

    /**
     * Handle main application window resize.
     *
     * @param width  the width of the window.
     * @param height the height of the window.
     */
    public void resize(int width, int height) {
        // Set up the projection matrix
        GLHelper.matrixMode(GL10.GL_PROJECTION);
        GLHelper.loadIdentity();

        // screenRay passes these values to the unprojector for the ray's two end points.
        nearPlane = 1.f;
        farPlane = 10000.f;

        GLHelper.setPerspective((float) width / (float) height);
        GLHelper.setViewport(width, height);

        // Go back to modelview mode
        GLHelper.matrixMode(GL10.GL_MODELVIEW);
        GLHelper.loadIdentity();

    }

    /**
     * Add a scene node to the renderer.
     *
     * @param node the node to add.
     */
    public void addNode(SceneNode node) {
        sceneRoot.addChild(node);
    }

    /**
     * Get the current clear color.
     *
     * @return the color used to clear the scene.
     */
    public Color getClearColor() {
        return clearColor;
    }

    /**
     * Remove a scene node from the renderer.
     *
     * @param node the node to remove.
     */
    public void removeNode(SceneNode node) {
        sceneRoot.removeChild(node);
    }

    /**
     * Render a frame.
     */
    public void renderFrame() {
        // update the fps estimate
        long now = System.nanoTime();
        if ( lastFrameTime != 0 )
        {
            // This is a ring of 32 frame deltas in nanoseconds. The first call only records a
            // start time.
            frameTimes[ frameIndex++ % frameTimes.length ] = now - lastFrameTime;
        }
        lastFrameTime = now;
        // Every 32 frames, fps is 32 divided by the summed deltas in seconds. For example, a sum
        // of 0.5e9 ns gives 64 fps.
        if ( frameIndex % frameTimes.length == 0 )
        {
            fps = 0;

            for ( long frameTime : frameTimes )
            {
                fps += frameTime;
            }
            fps /= 1e9F;
            fps = frameTimes.length / fps;
        }

        // Set up the render state.
        GLHelper.disable(GL10.GL_DITHER);
        GLHelper.enable(GL10.GL_LINE_SMOOTH);
        GLHelper.enable(GL10.GL_BLEND);
        GLHelper.setHints();

        GLHelper.clearColor(clearColor.getRed(), clearColor.getGreen(),
                clearColor.getBlue());
        GLHelper.clearDepth();
        GLHelper.setDepthMask(true);

        // Clear background
        GLHelper.colorMaskAll();
        GLHelper.clearBuffers();
        GLHelper.depthFunc();
        // Texturing is switched off at the start of every frame, so nodes begin untextured.
        TextureBinder.bind(null);
        GLHelper.loadIdentity();


        GLHelper.cullBack();
        GLHelper.enable(GL10.GL_CULL_FACE);

        GLHelper.enable(GL10.GL_DEPTH_TEST);
        GLHelper.disable(GL10.GL_LIGHTING);

        // setCamera must have run before the first frame, since viewTransform is only created
        // there.
        GLHelper.loadMatrix(viewTransform.getBuffer());

        synchronized ( viewport ) {
            // These are captured after the view matrix is loaded, so projectToScreen and screenRay
            // follow this frame's camera.
            GLHelper.getFloatv(GL11.GL_MODELVIEW_MATRIX, modelMatrix);
            GLHelper.getFloatv(GL11.GL_PROJECTION_MATRIX, projectionMatrix);

            GLHelper.getViewport(viewport);
        }

        sceneRoot.renderTree(RenderPass.PASS_Solid, null, null);

        // Transparent geometry is drawn after all solid geometry, with no depth writes, no depth
        // test and no culling.
        GLHelper.setDepthMask(false);
        GLHelper.disable(GL10.GL_DEPTH_TEST);
        GLHelper.disable(GL10.GL_CULL_FACE);

        sceneRoot.renderTree(RenderPass.PASS_Transparent, null, null);
    }
}

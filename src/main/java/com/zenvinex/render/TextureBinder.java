/*
 * Keeps the fixed-function texture state in static fields, so repeated binds of the same bitmap
 * issue no GL calls. Passing a bitmap enables 2D texturing and binds that bitmap's texture,
 * creating and uploading it on first use. Passing null disables texturing and binds texture 0.
 * Texture ids are cached per bitmap, and this class never removes them.
 */
package com.zenvinex.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.zenvinex.android.GLHelper;
import com.zenvinex.graphics.BufferUtils;
import com.zenvinex.mesh.ResourceCache;

import java.util.HashMap;

/**
 * Custom lightweight texture binder.
 */
public final class TextureBinder {

    private static ResourceCache currentTexture;
    /**
     * Starts true so that the static bind(null) below sees a state change, disabling texturing and
     * binding texture 0 when the class loads.
     */
    private static boolean enabled = true;
    private static Bitmap boundBitmap;
    private static HashMap textureIds = new HashMap();

    static {
        bind(null);
    }

    /**
     * Bind the given texture.
     *
     * @param bitmap the bitmap for the texture.
     */
    public static void bind(Bitmap bitmap) {
        boolean enable = bitmap != null;
        // Nothing happens unless texturing is switched between on and off, or another bitmap is
        // bound.
        if (enabled != enable || boundBitmap != bitmap) {
            enabled = enable;
            currentTexture = null;
            if (enabled) {
                GLHelper.enable(GL10.GL_TEXTURE_2D);
                if (boundBitmap != bitmap) {
                    boundBitmap = bitmap;
                    Integer textureIdObject = (Integer) textureIds
                            .get(bitmap);
                    // First bind of this bitmap: generate an id, set linear filtering and edge
                    // clamping on it, then upload the pixels as mip level 0 of the texture now
                    // bound.
                    if (textureIdObject == null) {
                        int textureId = GLHelper.genTexture();
                        GLHelper.bindTexture(textureId);
                        GLHelper.texParameter(
                                GL10.GL_TEXTURE_MIN_FILTER,
                                GL10.GL_LINEAR);
                        GLHelper.texParameter(
                                GL10.GL_TEXTURE_MAG_FILTER,
                                GL10.GL_LINEAR);
                        GLHelper.texParameter(
                                GL10.GL_TEXTURE_WRAP_S,
                                GL11.GL_CLAMP_TO_EDGE);
                        GLHelper.texParameter(
                                GL10.GL_TEXTURE_WRAP_T,
                                GL11.GL_CLAMP_TO_EDGE);

                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0,
                                bitmap, 0);
                        textureIdObject = new Integer(textureId);
                        textureIds.put(bitmap, textureIdObject);
                    }
                    GLHelper.bindTexture(textureIdObject.intValue());
                }

                GLHelper.texEnv(BufferUtils.getColorBuffer());
                GLHelper.texEnvMode();
            } else {
                // Clearing the bitmap means a later bind of the same bitmap counts as a change and
                // rebinds its cached id.
                boundBitmap = null;
                GLHelper.disable(GL10.GL_TEXTURE_2D);
                GLHelper.bindTexture(0);
            }
        }
    }
}

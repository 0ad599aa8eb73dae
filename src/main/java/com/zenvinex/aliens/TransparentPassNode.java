/*
 * Scene node that draws its owner's model only in the transparent pass, with additive blending and
 * pushed away from the camera as the owner's fade drops. Any other pass draws nothing.
 * acceptsTransparent returns true.
 */
package com.zenvinex.aliens;

import com.zenvinex.android.GLHelper;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.render.RenderPass;
import com.zenvinex.scene.node.SceneNode;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the title model in the transparent pass
 */
final class TransparentPassNode extends SceneNode
{
    private GameScene owner;
    
    TransparentPassNode(GameScene owner)
    {
        this.owner = owner;
    }

    @Override
    public final void render(RenderPass pass, ResourceCache cache, Matrix4 matrix)
    {
        switch (pass)
        {
            case PASS_Transparent:
                GLHelper.pushMatrix();
                // Fade 1 leaves the model in place; fade 0.5 moves it 25 units back and fade 0
                // moves it 50.
                GLHelper.translate(0, 0, -50 * (1 - owner.fade));
                // Additive blending
                GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
                owner.model.render();
                GLHelper.popMatrix();
                break;
            default:
                break;
        }
    }      

    @Override
    public final boolean acceptsTransparent() { return true; }
}

package com.zenvinex.render;

/**
 * Render pass.
 */
public enum RenderPass {
    /** Solid geometry. */
PASS_Solid,
/** Transparent geometry. */
PASS_Transparent
}

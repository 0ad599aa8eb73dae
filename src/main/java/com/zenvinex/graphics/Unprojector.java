/*
 * Converts a window-space point back to object space by inverting the product of the projection
 * and model matrices and applying the result to the point's normalized device coordinates. All
 * calls share one static scratch array, so calls from different threads must not overlap. Returns
 * 1 on success.
 */
package com.zenvinex.graphics;

import android.opengl.Matrix;

public final class Unprojector {
	/**
	 * Slots 0 to 15 hold the inverse, 16 to 31 the product, 32 to 35 the input point and 36 to 39
	 * the transformed point.
	 */
	private static final float workspace[] = new float[40];

    // Maps window coordinates back to object space; returns 0 when the point cannot be unprojected
    public static int unproject(float x, float y, float z, float[] modelMatrix, float[] projMatrix, int[] viewport, float[] result) {
    	int p = 32;
    	// Maps x from the viewport range to -1..1; for example, x = 320 in viewport (0, 0, 640,
    	// 480) gives 0. y and z are mapped the same way.
    	workspace[p] = 2 * (x - viewport[0])/viewport[2] - 1;  
    	workspace[p + 1] = 2 * (y - viewport[1])/viewport[3] - 1;
    	workspace[p + 2] = 2*z - 1;
    	workspace[p + 3] = 1;
    	Matrix.multiplyMM(workspace, 16, projMatrix, 0, modelMatrix, 0);
    	if (!Matrix.invertM(workspace, 0, workspace, 16)) {
    		return 0;
    	}
    	Matrix.multiplyMV(workspace, 36, workspace, 0, workspace, 32);
    	int flag = 1;
    	// A w of 0 cannot be divided out, so result is left untouched and 0 is returned.
    	if (workspace[39] == 0) {
    		flag = 0;
    	} else {
    		result[0] = workspace[36] / workspace[39];
    		result[1] = workspace[37] / workspace[39];
    		result[2] = workspace[38] / workspace[39];
    	}
    	return flag;
    }
}

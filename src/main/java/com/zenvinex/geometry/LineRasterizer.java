package com.zenvinex.geometry;

public abstract class LineRasterizer {

    protected abstract boolean plot(int x, int y);

    /**
     * Steps the longer axis in whole units from 0 to its rounded delta inclusive, interpolating
     * the other axis. A false return from plot stops the walk. Subclasses call it once their own
     * fields are set, since plot reads them.
     */
    protected final void rasterize(float x1, float y1, float x2, float y2) {

        float dx = x2 - x1;
        float dy = y2 - y1;

        if (MathUtil.abs(dx) > MathUtil.abs(dy)) {

            int x;

            float y;
            int sx = dx < 0 ? -1 : 1;
            int loopx = (int) MathUtil.round(dx);
            for (x = 0; x != loopx + sx; x += sx) {
                y = (loopx == 0 ? 0 : x * dy / loopx) + y1;
                if (!plot((int) MathUtil.round(x + x1), (int) MathUtil.round(y))) {
                    return;
                }
            }
        } else {

            float x;
            int y;
            int sy = dy < 0 ? -1 : 1;
            int loopy = (int) MathUtil.round(dy);
            for (y = 0; y != loopy + sy; y += sy) {
                x = (loopy == 0 ? 0 : y * dx / loopy) + x1;
                if (!plot((int) MathUtil.round(x), (int) MathUtil.round(y + y1))) {
                    return;
                }
            }
        }
    }
}

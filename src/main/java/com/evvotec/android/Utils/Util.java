package com.evvotec.android.Utils;

/**
 * This class contains some helper functions.
 *
 */
public class Util {

    public static final String DEBUGTAG = "OPENSTREETMAP";
    public static final String BASEPATH_ON_EXTERNAL_MEDIA = "andnav2/";
    public static final String SDCARD_TILE_PATH = "tiles/";
    public static final String SDCARD_SKYHOOKCACHE_PATH = "skyhookcache/";
    public static final String SDCARD_SAVEDROUTES_PATH = "routes/";
    public static final String SDCARD_SAVEDTRACES_PATH = "traces/";

    public static final int NOT_SET = Integer.MIN_VALUE;
    public static final int Y = 0;
    public static final int X = 1;

    /** Tests whether two line segments intersect. */
    public static boolean linesIntersect(final int X1, final int Y1, final int X2, final int Y2, // First line segment
            final int X3, final int Y3, final int X4, final int Y4) { // Second line segment
        // Each segment's endpoints must not lie strictly on the same side of the other, so
        // touching endpoints and collinear overlap count as intersecting.
        return relativeCCW(X1, Y1, X2, Y2, X3, Y3) * relativeCCW(X1, Y1, X2, Y2, X4, Y4) <= 0
                && relativeCCW(X3, Y3, X4, Y4, X1, Y1) * relativeCCW(X3, Y3, X4, Y4, X2, Y2) <= 0;
    }

    /**
     * Returns -1, 0 or 1. For segment (0,0)-(4,0), point (2,2) gives 2*0 - 2*4 = -8, so -1; (2,-2)
     * gives 1. Coordinate differences above 32767 can overflow the int products.
     */
    private static int relativeCCW(final int X1, final int Y1, final int X2, final int Y2,
            int PX, int PY) {
        PX -= X1;
        PY -= Y1;
        int ccw = PX * (Y2 - Y1) - PY * (X2 - X1);
        if (ccw == 0.0) {
            // The point is colinear, classify based on which side of
            // the segment the point falls on. We can calculate a
            // relative value using the projection of PX,PY onto the
            // segment - a negative value indicates the point projects
            // outside of the segment in the direction of the
            // particular endpoint used as the origin for the
            // projection.
            ccw = PX * (X2 - X1) + PY * (Y2 - Y1);
            // Collinear case: for (0,0)-(4,0), point (6,0) gives 1, (2,0) gives 0 and (-1,0) gives
            // -1.
            if (ccw > 0.0) {
                // Reverse the projection to be relative to the original X2,Y2
                // X2 and Y2 are simply negated.
                // PX and PY need to have (X2 - X1) or (Y2 - Y1)
                // subtracted from them (based on the original values)
                // Since we really want to get a positive answer when
                // the point is "beyond (X2,Y2)", then we want to
                // calculate the inverse anyway - thus we leave
                // X2 & Y2 negated.
                final int PX_TEMP = (PX - (X2 - X1));
                final int PY_TEMP = (PY - (Y2 - Y1));
                ccw = PX_TEMP * (X2 - X1) + PY_TEMP * (Y2 - Y1);
                if (ccw < 0.0) {
                    ccw = 0;
                }
            }
        }
        return ccw < 0.0 ? -1 : (ccw > 0.0 ? 1 : 0);
    }

}

package com.zenvinex.geometry;

/**
 * Result of an intersection test.
 */
public enum IntersectionType {

    /** Outside of the bounding box. */
OUTSIDE_BOUNDING_BOX,
/** Line is parallel. */
PARALLEL,
/** Line coincides with segment. */
COINCIDE,
/**
 * Code refers to these values by name, so ordinals shift if entries are reordered.
 */
POINT1_POINT3,
POINT1_POINT4,
POINT2_POINT3,
POINT2_POINT4,
/** Outside of line one range. */
OUTSIDE_RANGE1,
/** Outside of line two range. */
OUTSIDE_RANGE2,
/** Lines intersect. */
INTERSECTS,
POINT1_LINE34,
POINT2_LINE34,
POINT3_LINE12,
POINT4_LINE12
}

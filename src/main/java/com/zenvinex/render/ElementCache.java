/*
 * Holds a single static array with room for eight Marker entries.
 */
package com.zenvinex.render;

import com.zenvinex.scene.node.Marker;

public final class ElementCache {

    private static Marker[] entries = new Marker[8];
}

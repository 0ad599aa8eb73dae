package com.zenvinex.mesh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one map shared by all instances and one list per instance.
 */
public final class ResourceCache
{
    private static HashMap cache = new HashMap();
    private List items = new ArrayList();
    
}

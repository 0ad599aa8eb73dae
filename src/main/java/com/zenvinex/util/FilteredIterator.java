package com.zenvinex.util;

import java.util.Iterator;

/**
 * Iterates over the elements of another iterator that are instances of the given class.
 */
public final class FilteredIterator
    implements Iterable, Iterator
{

    /**
     * Reads ahead one element here, so the source is advanced before the first hasNext call.
     */
    public FilteredIterator(Class filterClass, Iterator iterator)
    {
        clazz = filterClass;
        source = iterator;
        advance();
    }

    /**
     * Skips elements that are not instances of the filter class, including null. At the end of the
     * source, current becomes null.
     */
    private void advance()
    {
        do
        {
            if(!source.hasNext())
                break;
            current = source.next();
            if(clazz.isInstance(current))
                return;
        } while(true);
        current = null;
    }

    public final boolean hasNext()
    {
        // The element next returned is passed over only here, so until then it stays the source's
        // last element and remove deletes it.
        if (returned)
        {
            returned = false;
            advance();
        }
        // A null current means the source is exhausted. Past the end, next returns null instead of
        // throwing.
        return current != null;
    }

    /**
     * Returns itself, so it can be iterated only once.
     */
    public final Iterator iterator()
    {
        return this;
    }

    public final Object next()
    {
        hasNext();
        returned = true;
        return current;
    }

    public final void remove()
    {
        source.remove();
    }

    private Class clazz;
    private Iterator source;
    private Object current;
    private boolean returned;
}

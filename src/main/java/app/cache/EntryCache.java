package app.cache;

import java.util.HashMap;

/**
 * Looks up entries in its own HashMap. remove clears the key from both the superclass and that
 * map, then returns the superclass's old value.
 */
public final class EntryCache extends AbstractCache {
    public final HashMap entries = new HashMap<>();

    @Override
    public final LinkedEntry get(Object key) {
        return (LinkedEntry) entries.get(key);
    }

    @Override
    public final Object remove(Object key) {
        Object oldValue = super.remove(key);
        entries.remove(key);
        return oldValue;
    }
}

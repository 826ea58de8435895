package app.cache;

import androidx.lifecycle.p_2;

import java.util.Map;

/**
 * Key-value pair that also carries prev and next links, so entries can be chained into a doubly
 * linked list. Key and value are fixed at construction and setValue always throws. equals and
 * hashCode use both fields, so neither may be null.
 */
public final class LinkedEntry implements Map.Entry {

    public final p_2 key;
    public final Object value;
    public LinkedEntry prev;
    public LinkedEntry next;

    public LinkedEntry(p_2 key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof LinkedEntry) {
            LinkedEntry entry = (LinkedEntry) object;
            // Two entries are equal when both key and value match, whatever their prev and next
            // links are.
            return this.key.equals(entry.key) && value.equals(entry.value);
        } else {
            return false;
        }
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        // Uses key hash XOR value hash, the rule java.util.Map.Entry sets for hashCode.
        return key.hashCode() ^ value.hashCode();
    }

    @Override
    public final Object setValue(Object newValue) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return key + "=" + value;
    }
}

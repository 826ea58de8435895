// Stand-in for androidx LifecycleObserver (renamed as androidx.lifecycle.p_2 in this tree): the key
// type of app.cache.LinkedEntry.
package androidx.lifecycle;

public interface p_2 {
}

/*
 * Caches the output of computeBytes() through a WeakReference and recomputes it once the array has
 * been garbage-collected.
 */
package app.shared;

import java.lang.ref.WeakReference;

// Keeps the computed bytes only weakly, so they are recomputed after being collected.
abstract class WeakCachedBytes extends ByteArraySource {
    /**
     * A shared reference to null, so cachedRef never needs a null check and the first get() simply
     * reports a cache miss.
     */
    private static final WeakReference EMPTY_REF = new WeakReference(null);

    private WeakReference cachedRef = EMPTY_REF;

    WeakCachedBytes(byte[] bytes) {
        super(bytes);
    }

    @Override
    final byte[] getBytes() {
        byte[] result;
        // The lock makes the check and the store one step, so callers on the same object do not
        // compute twice while the array is still reachable.
        synchronized (this) {
            byte[] cached = (byte[]) this.cachedRef.get();
            result = cached;
            if (cached == null) {
                // computeBytes() runs while the object's lock is held.
                result = computeBytes();
                this.cachedRef = new WeakReference(result);
            }
        }
        // The local strong reference keeps the array alive until the caller takes it.
        return result;
    }

    /**
     * May be called many times over the object's life, once after each collection of the cached
     * array.
     */
    protected abstract byte[] computeBytes();
}

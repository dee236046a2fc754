/*
 * Array helpers that create an array of nulls with another array's runtime element type, and
 * reject an end index past a size.
 */
package support.arrays

public fun <T> arrayOfNulls(reference: Array<out T>, newSize: Int): Array<T> {
    @Suppress("UNCHECKED_CAST")
    return java.lang.reflect.Array.newInstance(reference.javaClass.componentType, newSize) as Array<T>
}

internal fun checkToIndex(toIndex: Int, size: Int) {
    if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
}

package app.shared;

// Supplies a byte array; subclasses may produce the bytes another way.
abstract class ByteArraySource {
    private final byte[] bytes;

    ByteArraySource(byte[] bytes) {
        // The array is kept as passed, so later changes made by the caller show through.
        this.bytes = bytes;
    }

    byte[] getBytes() {
        return this.bytes;
    }
}

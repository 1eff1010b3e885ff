/*
 * Hashes a string of space-separated numbers into at most four digest bytes. HashUtil.toInt turns
 * each token into an int. The ints are packed into a byte array whose layout depends on how many
 * tokens there are, and that array is then digested under the shared lock.
 */
package ads.async.futures;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

public final class DigestHasher extends DigestBase {
    public MessageDigest digest;

    @Override
    public final byte[] hash(String str) {
        String[] parts = str.split(" ");
        // One token gives its four bytes, little-endian. Two to four tokens give two bytes each,
        // and five or more give one byte each. For example, three tokens make a six-byte array.
        byte[] input = parts.length == 1 ? ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(HashUtil.toInt(parts[0])).array() : parts.length < 5 ? new byte[(parts.length << 1)] : new byte[parts.length];
        if (parts.length != 1 && parts.length < 5) {
            for (int i = 0; i < parts.length; i++) {
                int value = HashUtil.toInt(parts[i]);
                // The high half of the value is XORed into its low half. The byte casts keep bits
                // 0-7 for the first byte and bits 8-15 for the second.
                byte[] pair = {(byte) (((value >> 16) ^ value) & 65535), (byte) (((value >> 16) ^ value) >> 8)};
                input[i << 1] = pair[0];
                input[(i << 1) + 1] = pair[1];
            }
        } else if (parts.length >= 5) {
            for (int i = 0; i < parts.length; i++) {
                int value = HashUtil.toInt(parts[i]);
                // Folds the value into one byte by XORing its four bytes together.
                byte folded = (byte) ((((value >> 8) & 255) ^ (value & 255) ^ ((value >> 16) & 255)) ^ (value >> 24));
                input[i] = (byte) folded;
            }
        }
        this.digest = createDigest();
        synchronized (this.lock) {
            // When no digest is available, this returns an empty array instead of throwing.
            if (this.digest == null) {
                return new byte[0];
            }
            this.digest.reset();
            this.digest.update(input);
            byte[] fullDigest = this.digest.digest();
            // only the first four bytes of the digest are kept
            byte[] truncated = new byte[(fullDigest.length <= 4 ? fullDigest.length : 4)];
            System.arraycopy(fullDigest, 0, truncated, 0, truncated.length);
            return truncated;
        }
    }
}

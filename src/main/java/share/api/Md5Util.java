package share.api;

import java.security.MessageDigest;

/**
 * md5Hex takes the MD5 digest of the given bytes and writes each byte as two lowercase hex digits,
 * high nibble first, giving 32 characters; any exception makes it return null. makeSign joins the
 * prefix (skipped when null), the number, the suffix and a fixed literal, then keeps characters 1
 * to 8. For example, prefix "a", number 7 and suffix "b" keep "7bmMcShC". It returns the bytes of
 * that text's MD5 hex.
 */
public class Md5Util {
    public static final String md5Hex(byte[] data) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] hash = digest.digest();
            int length = hash.length;
            char[] hexChars = new char[length * 2];
            int index = 0;
            int pos = 0;
            while (index < length) {
                int value = hash[index];
                int next = pos + 1;
                hexChars[pos] = hexDigits[(0xF & value >>> 4)];
                pos = next + 1;
                hexChars[next] = hexDigits[(value & 0xF)];
                index++;
            }

            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }
    public static byte[] makeSign(String prefix, int number, String suffix) {
        StringBuffer buffer = new StringBuffer();
        if (prefix != null) {
            buffer.append(prefix);
        }
        buffer.append(number).append(suffix).append("mMcShCsTr");
        String str = buffer.toString().substring(1, 9);
        return md5Hex(str.getBytes()).getBytes();
    }
}

/*
 * Converts between byte arrays and standard Base64 text, using the A–Z, a–z, 0–9, '+' and '/'
 * alphabet with '=' padding. A static initializer fills two lookup tables once. DECODE_TABLE maps
 * each of the 128 ASCII codes to its 6-bit value or to -1, and ENCODE_TABLE maps 6-bit values back
 * to characters. decode strips spaces, tabs, CR and LF, then reads 4-character groups, and only
 * the last group may carry padding. encode emits 4 characters per 3 bytes and pads the tail. Both
 * return null on null input and an empty result on empty input, and decode also returns null on
 * malformed text.
 */
package app.device.info;

/** Base64编解码工具 */
public final class Base642 {
  private static final int ASCII_SIZE = 128;
  private static final int ALPHABET_SIZE = 64;
  /**
   * A 24-bit group is 3 input bytes, which become 4 characters of 6 bits each. decode sizes its
   * buffer with BITS_PER_CHUNK / BYTE_BITS = 3 bytes per group.
   */
  private static final int BITS_PER_CHUNK = 24;
  private static final int BYTE_BITS = 8;
  private static final int SHORT_BITS = 16;
  private static final int CHARS_PER_GROUP = 4;
  /**
   * As an int mask, -128 is 0xFFFFFF80, so b & SIGN is non-zero exactly when a byte is negative.
   * That selects the sign-correcting shift branch in encode.
   */
  private static final int SIGN = -128;
  private static final char PAD_CHAR = '=';

  /** 字符到6位值的解码表 */
  private static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];

  /** 6位值到字符的编码表 */
  private static final char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

  static {
    // Every ASCII code is marked invalid first, so only the 64 alphabet characters overwritten
    // below will decode. '=' stays -1, which keeps isBase64Char false for padding.
    for (int i = 0; i < DECODE_TABLE.length; ++i) {
      DECODE_TABLE[i] = (byte) -1;
    }
    for (int i = 'Z'; i >= 'A'; --i) {
      DECODE_TABLE[i] = (byte) (i - 'A');
    }

    for (int i = 'z'; i >= 'a'; --i) {
      DECODE_TABLE[i] = (byte) (i - 'a' + 26);
    }

    for (int i = '9'; i >= '0'; --i) {
      DECODE_TABLE[i] = (byte) (i - '0' + 52);
    }

    DECODE_TABLE['+'] = 62;
    DECODE_TABLE['/'] = 63;

    for (int i = 0; i <= 25; ++i) {
      ENCODE_TABLE[i] = (char) ('A' + i);
    }

    for (int i = 26, j = 0; i <= 51; ++i, ++j) {
      ENCODE_TABLE[i] = (char) ('a' + j);
    }

    for (int i = 52, j = 0; i <= 61; ++i, ++j) {
      ENCODE_TABLE[i] = (char) ('0' + j);
    }
    ENCODE_TABLE[62] = '+';
    ENCODE_TABLE[63] = '/';
  }

  /**
   * 解码
   *
   * @param base64Data base64数据
   * @return null 非法base64串
   */
  public static byte[] decode(String base64Data) {
    if (base64Data == null) {
      return null;
    }
    // The method works on a copy of the string's characters so that removeWhitespace can compact
    // it in place. len is the count of characters left at the front.
    char[] chars = base64Data.toCharArray();
    int len = removeWhitespace(chars);

    // For example, "TWE" (3 chars) returns null here. An all-whitespace string becomes length 0,
    // passes this check and decodes to an empty array below.
    if (len % CHARS_PER_GROUP != 0) {
      return null; // length not multiple of 4
    }
    if (len == 0) {
      return new byte[0];
    }

    int numberQuadruple = len / CHARS_PER_GROUP;
    // The buffer is sized for full groups only. When the last group is padded, the result is
    // copied into a shorter array instead.
    byte decodedData[] = new byte[numberQuadruple * (BITS_PER_CHUNK / BYTE_BITS)];
    char d5;
    char d6;
    char d7;
    char d8;
    int i = 0;
    int encodedIndex = 0;
    int dataIndex = 0;

    // Every group except the last must be four alphabet characters. Padding anywhere here fails
    // isBase64Char and yields null.
    for (; i < numberQuadruple - 1; ++i) {
      d5 = chars[dataIndex++];
      d6 = chars[dataIndex++];
      d7 = chars[dataIndex++];
      d8 = chars[dataIndex++];

      if (!isBase64Char(d5) || !isBase64Char(d6) || !isBase64Char(d7) || !isBase64Char(d8)) {
        return null;
      }

      byte b1 = DECODE_TABLE[d5];
      byte b2 = DECODE_TABLE[d6];
      byte b3 = DECODE_TABLE[d7];
      byte b4 = DECODE_TABLE[d8];

      // Packs four 6-bit values into three bytes. The (byte) casts drop bits shifted above bit 7,
      // so b3 << 6 keeps only b3's low two bits.
      decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
      decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
      decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
    }

    // The last group decides the tail length: four data characters give 3 bytes, 'xx==' gives 1
    // and 'xxx=' gives 2. Any other mix falls through to null.
    d5 = chars[dataIndex++];
    d6 = chars[dataIndex++];
    if (isBase64Char(d5) && isBase64Char(d6)) {
      byte b1 = DECODE_TABLE[d5];
      byte b2 = DECODE_TABLE[d6];

      d7 = chars[dataIndex++];
      d8 = chars[dataIndex++];
      if (isBase64Char(d7) && isBase64Char(d8)) {
        byte b3 = DECODE_TABLE[d7];
        byte b4 = DECODE_TABLE[d8];
        decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
        decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
        decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        return decodedData;
      } else if (isPadChar(d7) && isPadChar(d8)) {
        // With one output byte, only the top two bits of b2 are used, so non-zero low bits are
        // rejected. Example "TQ==": T=19, Q=16, 16 & 0xf = 0, and the byte is 19 << 2 | 16 >> 4 =
        // 77.
        if ((b2 & 0xf) != 0) {
          return null; // last 4 bits should be zero
        }
        // i equals numberQuadruple - 1 here, so i * 3 bytes came from the full groups.
        // encodedIndex already points at the next free slot.
        byte[] tmp = new byte[i * 3 + 1];
        System.arraycopy(decodedData, 0, tmp, 0, i * 3);
        tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
        return tmp;
      } else if (isBase64Char(d7) && isPadChar(d8)) {
        byte b3 = DECODE_TABLE[d7];
        // Example "TWE=": T=19, W=22, E=4. 4 & 3 = 0 passes, giving bytes 19 << 2 | 22 >> 4 = 77
        // and (6 << 4) | 1 = 97.
        if ((b3 & 0x3) != 0) {
          return null;
        }
        byte[] tmp = new byte[i * 3 + 2];
        System.arraycopy(decodedData, 0, tmp, 0, i * 3);
        tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
        tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
        return tmp;
      }
    }

    return null;
  }

  /**
   * 编码
   *
   * @param binaryData 数据
   * @return 编码结果，数据为null时返回null
   */
  public static String encode(byte[] binaryData) {
    if (binaryData == null) {
      return null;
    }

    int lengthDataBits = binaryData.length * BYTE_BITS;
    if (lengthDataBits == 0) {
      return "";
    }

    // The remainder is 0, 8 or 16 bits, and a non-zero remainder adds one padded quartet. For
    // example, 4 bytes = 32 bits give 1 triplet plus 1 quartet, so 8 characters.
    int fewerThan24bits = lengthDataBits % BITS_PER_CHUNK;
    int numberTriplets = lengthDataBits / BITS_PER_CHUNK;
    int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
    char encodedData[] = new char[numberQuartet * CHARS_PER_GROUP];

    byte k;
    byte l;
    byte b1;
    byte b2;
    byte b3;

    int encodedIndex = 0;
    int dataIndex = 0;

    for (int i = 0; i < numberTriplets; ++i) {
      b1 = binaryData[dataIndex++];
      b2 = binaryData[dataIndex++];
      b3 = binaryData[dataIndex++];

      l = (byte) (b2 & 0xf);
      k = (byte) (b1 & 3);

      // Java's >> sign-extends a negative byte, so the XOR clears the copied sign bits. For b1 =
      // -1, -1 >> 2 ^ 0xc0 leaves 0x3F = 63 after the cast. val2 and val3 do the same for 4- and
      // 6-bit shifts.
      byte val1 =
          (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
      byte val2 =
          (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
      byte val3 =
          (b3 & SIGN) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

      encodedData[encodedIndex++] = ENCODE_TABLE[val1];
      // The middle characters join bits from two bytes: k holds b1's low 2 bits and l holds b2's
      // low 4 bits.
      encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
      encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
      encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
    }

    // form integral number of 6-bit groups
    if (fewerThan24bits == BYTE_BITS) {
      // One leftover byte gives two characters plus "==", with its low 2 bits moved to the top of
      // the second character.
      b1 = binaryData[dataIndex];
      k = (byte) (b1 & 3);

      byte val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);

      encodedData[encodedIndex++] = ENCODE_TABLE[val1];
      encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
      encodedData[encodedIndex++] = PAD_CHAR;
      encodedData[encodedIndex++] = PAD_CHAR;

    } else if (fewerThan24bits == SHORT_BITS) {
      // Two leftover bytes give three characters plus "=". Example "Ma" (77, 97): 77 >> 2 = 19
      // gives 'T', 6 | 1 << 4 = 22 gives 'W', and 1 << 2 = 4 gives 'E', so the result is "TWE=".
      b1 = binaryData[dataIndex];
      b2 = binaryData[dataIndex + 1];
      l = (byte) (b2 & 0xf);
      k = (byte) (b1 & 3);

      byte val1 =
          (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
      byte val2 =
          (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

      encodedData[encodedIndex++] = ENCODE_TABLE[val1];
      encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
      encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
      encodedData[encodedIndex++] = PAD_CHAR;
    }

    return new String(encodedData);
  }

  private static boolean isBase64Char(char octet) {
    // The < 128 test runs first, so DECODE_TABLE is never indexed past its end by non-ASCII
    // characters.
    return octet < ASCII_SIZE && DECODE_TABLE[octet] != -1;
  }

  private static boolean isWhitespace(char ch) {
    return (ch == ' ' || ch == 0xd || ch == 0xa || ch == 0x9);
  }

  private static boolean isPadChar(char padchar) {
    return padchar == PAD_CHAR;
  }

  private static int removeWhitespace(char[] chars) {
    if (chars == null) {
      return 0;
    }

    int index = 0;
    int length = chars.length;
    int start = 0;

    // start trails index and receives each kept character, so order is preserved. The array past
    // start keeps stale characters that callers must ignore.
    while (index < length) {
      if (!isWhitespace(chars[index])) {
        chars[start++] = chars[index];
      }
      index++;
    }

    return start;
  }
}

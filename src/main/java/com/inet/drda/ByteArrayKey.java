/*
 * Wraps a byte array as a hash key with content equality. The hash is computed once, e.g. {1, 2}
 * gives 1 * 257 + 2 = 259, so the array must not change afterwards.
 */
package com.inet.drda;

import java.util.Arrays;

class ByteArrayKey {
  byte bytes[];

  int hash;

  ByteArrayKey(byte[] bytes) {
    this.bytes = bytes;
    int hash = 0;
    for (int i = 0; i < bytes.length; i++) {
      hash = hash * 257 + bytes[i];
    }
    this.hash = hash;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ByteArrayKey)) {
      return false;
    }
    ByteArrayKey other = (ByteArrayKey)obj;
    return Arrays.equals(this.bytes, other.bytes);
  }

  public int hashCode() {
    return hash;
  }

  public String toString() {
    return HexDump.toDisplayString(bytes);
  }
}

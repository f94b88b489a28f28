package com.inet.drda;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This class contains some sub classes.
 */
class ReaderStreams {

    /** Returns the low byte of each char. */
    static class LowByteStream extends InputStream {

        final Reader source;

        LowByteStream(Reader source) {
            this.source = source;
        }

        public int read() throws IOException {
            // The high byte is discarded, so char 0x0141 is read as 0x41.
            int ch = source.read();
            return (ch < 0 ? -1 : ch & 0xFF);
        }
    }

    ;

    /** Returns the lower 7 bits of each char. */
    static class SevenBitStream extends InputStream {

        final Reader source;

        SevenBitStream(Reader source) {
            this.source = source;
        }

        public int read() throws IOException {
            // Char 0xE9 is read as 0x69.
            int ch = source.read();
            return (ch < 0 ? -1 : ch & 0x7F);
        }
    }

    ;

    /** Returns each char as two bytes, high byte first. */
    static class SplitByteStream extends InputStream {

        final Reader source;

        int pendingByte;

        boolean expectHigh;

        SplitByteStream(Reader source) {
            this.source = source;
            this.expectHigh = true;
        }

        public int read() throws IOException {
            int ch;

            if (expectHigh) {
                // Each char is returned over two calls, high byte first: 0x1234 gives 0x12, then
                // 0x34.
                pendingByte = source.read();
                ch = pendingByte >> 8;
                // At end of stream pendingByte is -1, and -1 >> 8 stays -1. So -1 is returned and
                // the next call reads the source again.
                expectHigh = ch < 0;
            } else {
                ch = pendingByte & 0xFF;
                expectHigh = true;
            }

            return ch;
        }
    }

    ;

    /** Reads chars from a stream of big endian byte pairs. */
    static class DoubleByteReader extends Reader {

        final InputStream source;

        int pendingByte;

        DoubleByteReader(InputStream source) {
            this.source = source;
            pendingByte = -1;
        }

        public void close() throws IOException {
            source.close();
        }

        public int read(char b[], int off, int len) throws IOException {
            // Two bytes make one char, so this buffer never yields more than len chars.
            byte cBytes[] = new byte[len * 2];
            int start = pendingByte == -1 ? 0 : 1;
            // a byte left over from the previous read starts the next char
            if (start == 1) {
                cBytes[0] = (byte) pendingByte;
                pendingByte = -1;
            }
            int nBytes = source.read(cBytes, start, len * 2 - start);

            if (nBytes == -1) {
                return nBytes;
            }
            nBytes += start;
            // An odd trailing byte is kept and put in front of the next read, so pairs are never
            // split.
            if ((nBytes & 1) != 0) {
                pendingByte = cBytes[--nBytes] & 0xFF;
            }

            len = nBytes / 2;
            // a lone byte is no char yet: read on until its pair has come, so 0 is never returned
            if (len == 0 && pendingByte != -1) {
                return read(b, off, 1);
            }

            int j = 0;
            for (int i = 0; i < len; i++) {
                // For example, the bytes 0x00 0x41 give 'A'.
                b[off++] = (char) (((cBytes[j++] & 0xFF) << 8) | (cBytes[j++] & 0xFF));
            }

            return len;
        }
    }

    ;

    /** Returns the low byte of each char. */
    static class SignedByteStream extends InputStream {

        final Reader source;

        SignedByteStream(Reader source) {
            this.source = source;
        }

        public int read() throws IOException {
            // End of stream stays -1. Other chars keep only their low byte, 0 to 255 as an
            // InputStream returns it, so 0xE9 gives 0xE9 and 0xFF does not end the stream.
            int ch = source.read();
            return (ch < 0 ? -1 : ch & 0xFF);
        }
    }

}

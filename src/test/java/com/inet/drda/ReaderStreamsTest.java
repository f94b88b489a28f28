package com.inet.drda;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** The InputStream views of a Reader in ReaderStreams. */
class ReaderStreamsTest {

    /** A char whose low byte is 0xFF or has its high bit set is a byte of 0 to 255, not an end of stream. */
    @Test
    void signedByteStreamReadsHighBytes() throws Exception {
        byte[] bytes = new ReaderStreams.SignedByteStream( new StringReader( "a\u00ffb\u00e9" ) ).readAllBytes();
        assertArrayEquals( new byte[] { 'a', (byte)0xFF, 'b', (byte)0xE9 }, bytes );
    }
}

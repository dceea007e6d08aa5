/*
 * Reads characters from a Reader one at a time, building each line until it meets '\n' or '\r',
 * and records which terminator ended it for getLineTerminator. A single character of lookahead,
 * held in peekedChar, lets a '\r' check whether a '\n' follows. readChar hands back that held
 * character before reading further from the stream. getLineTerminator reflects only the most
 * recent readLine call.
 */
package com.lorlator.util;

import java.io.IOException;
import java.io.Reader;

/**
 * A simple reader class which reads one line of text at a time, and keeps track
 * of what line terminator the read line was terminated with.
 */
public final class LineReader {

    private final Reader reader;

    private String lineTerminator = null;

    /**
     * -1 means no character is held; any other value was read by peekIsLineFeed and not yet
     * consumed.
     */
    private int peekedChar = -1;

    public LineReader(Reader reader) {
        this.reader = reader;
    }

    public final String readLine() throws IOException {
        boolean ok = Validate.isOk();
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = readChar()) != -1) {
            if (c == '\n') {
                lineTerminator = "\n";
                return line.toString();
            } else if (c == '\r') {
                // For "\r\n" the '\n' is consumed here so the next call does not return an empty
                // line; after a lone '\r' the peeked character stays held for the next read.
                if (peekIsLineFeed()) {
                    readChar();
                    lineTerminator = combinedTerminator;
                    if (!ok) {
                        lineTerminator = "\r";
                    }
                } else {
                    lineTerminator = "\r";
                }
                return line.toString();
            } else {
                line.append((char) c);
            }
            if (!ok) {
                break;
            }
        }
        // At end of stream the terminator is cleared. Text collected before it is still returned,
        // and null means no more data only when nothing was collected.
        lineTerminator = "";
        if (line.length() == 0) {
            return null;
        } else {
            return line.toString();
        }
    }

    private final int readChar() throws IOException {
        // -1 marks both an empty slot and end of stream, so a peek that hit end of stream leads to
        // another reader.read() here.
        if (peekedChar == -1) {
            return reader.read();
        } else {
            int c = peekedChar;
            peekedChar = -1;
            return c;
        }
    }

    private final boolean peekIsLineFeed() throws IOException {
        if (peekedChar == -1) {
            peekedChar = reader.read();
        }
        return peekedChar == '\n';
    }

    private static final String combinedTerminator;

    static {
        // decode the obfuscated terminator text
        char[] chars = "".toCharArray();
        int[] keys = {225, 125, 46, 77, 106, 211, 239};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (246 ^ keys[i % 7]));
        }
        combinedTerminator = new String(chars).intern();
    }

    public final String getLineTerminator() {
        return lineTerminator;
    }
}

/*
 * Presents the gzip-compressed form of an archive's byte source as an InputStream, compressing
 * only as far as reads need. fill feeds 8 KB source blocks through a GzipChunkOutputStream into
 * pending and moves each batch into the chunks queue. currentChunk and readPos then consume that
 * queue front to back. close releases the gzip stream and the source.
 */
package com.lorlator.archive;

import com.google.common.io.Closer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Deque;
import java.util.LinkedList;
import java.util.zip.GZIPOutputStream;

class GzipReadStream extends InputStream 
{
    private static final int END = -1;
    final Archive owner;
    final InputStream source;
    /**
     * Offset into the head chunk; reset to 0 when currentChunk drops an exhausted head.
     */
    int readPos;
    Deque<byte[]> chunks;
    final ByteArrayOutputStream pending;
    final GZIPOutputStream gzipOut;
    boolean finished;
    private static final int BUFFER_SIZE = 8192;

    GzipReadStream(Archive archive) throws IOException {
        super();
        this.owner = archive;
        this.source = archive.byteSource.openBufferedStream();
        this.readPos = 0;
        this.chunks = new LinkedList<byte[]>();
        this.pending = new ByteArrayOutputStream(BUFFER_SIZE);
        this.gzipOut = new GzipChunkOutputStream(this, this.pending, BUFFER_SIZE);

        this.finished = false;
    }

    // Compresses more source data until at least n bytes are buffered or the source is exhausted.
    private synchronized int fill(int n) throws IOException {
        final String[] flags = ArchiveUtil.getFlags();

        final byte[] b = new byte[BUFFER_SIZE];
        int avail = available();
        while (!finished && avail < n) {

            final int r = this.source.read(b);
            if (r == END) {
                // Closing the gzip stream writes its trailer into pending, so the check below runs
                // after both branches to queue those last bytes too.
                finished = true;
                this.gzipOut.close();
            } else {
                this.gzipOut.write(b, 0, r);
            }
            if (pending.size() > 0) {
                this.chunks.add(pending.toByteArray());
                pending.reset();
            }
            avail = available();
            // If ArchiveUtil.getFlags() returns null the loop stops after one pass, possibly
            // leaving fewer than n bytes buffered.
            if (flags == null)
                break;
        }
        return (avail > 0 ? avail : END);
    }

    @Override
    public synchronized int available() {
        final String[] flags = ArchiveUtil.getFlags();

        int bs = 0;
        for (final byte[] b : chunks) {
            bs += b.length;
            if (flags == null) {
                break;
            }
        }
        // Example: chunks of 10 and 6 bytes with readPos 4 leave 16 - 4 = 12 unread bytes.
        return bs - this.readPos;
    }

    public byte[] currentChunk() {
        final String[] flags = ArchiveUtil.getFlags();
        byte[] b = chunks.peek();
        // Drops fully read head chunks so any returned chunk has unread bytes at readPos; returns
        // null on an empty queue.
        while (b != null) {
            if (this.readPos != b.length) {
                break;
            }
            chunks.removeFirst();
            this.readPos = 0;
            b = chunks.peek();
            if (flags == null)
                break;
        }
        return b;
    }

    @Override
    public synchronized int read() throws IOException {
        final int avail = fill(1);
        if (avail == END) {
            return END;
        } else {
            // Masking maps the signed byte to 0 to 255, keeping -1 free for end of stream.
            return currentChunk()[this.readPos++] & 0x00ff;
        }
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        final int avail = fill(len);
        final String[] flags = ArchiveUtil.getFlags();
        if (avail == END) {
            return END;
        }
        byte[] chunk = currentChunk();
        int total = 0;

        // Copies across chunk boundaries and may return fewer than len bytes.
        while (chunk != null && len > 0) {
            final int toCopy = Math.min(chunk.length - readPos, len);
            System.arraycopy(chunk, readPos, b, off, toCopy);
            off += toCopy;
            len -= toCopy;
            total += toCopy;

            this.readPos += toCopy;
            chunk = currentChunk();
            if (flags == null) {
                break;
            }
        }
        return total;
    }

    @Override
    public void close() throws IOException {
        Closer closer = Closer.create();
        closer.register(gzipOut);
        closer.register(source);
        closer.close();
    }
}

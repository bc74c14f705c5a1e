/*
 * Decodes GIF image data from a file into full-canvas int pixel arrays with opaque alpha.
 * readHeader must run first: it opens the stream, reads the screen size and global color table,
 * records headerLength, and allocates the canvas. After that, nextFrame walks blocks in order,
 * while getFrame reopens the file, skips the header and decodes from the first frame up to the
 * requested index. Each image block passes through readImageFrame: the color table is chosen,
 * decodeLzw fills decodedPixels, and renderFrame composites them onto the canvas. nextFrame and
 * readHeader rethrow any exception unchecked.
 */
package app.gif;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Class GifDecoder - Decodes a GIF file into one or more frames.
 */
public class GifDecoder {

    public final File file;

    public int width; // full image width
    public int height; // full image height
    public boolean hasGlobalColorTable; // global color table used
    public boolean hasLocalColorTable; // local color table flag
    public boolean hasTransparency; // transparent color flag
    public boolean interlaced; // interlace flag of the current frame
    public int frameDelay; // delay in milliseconds
    public int transparentIndex; // transparent color index
    /**
     * Taken from the last graphic control block and narrowed by readGraphicControl to 0, 2 or 3.
     */
    public int disposalMethod;

    public final int[] globalColorTable = new int[256]; // global color table
    public final int[] localColorTable = new int[256]; // local color table
    public int[] activeColorTable; // active color table

    /**
     * Canvas of width*height pixels that frames accumulate into; restart clears it.
     */
    public int[] currentPixels;
    /**
     * Copy of the canvas used when a disposal method is set, so the returned frame can differ from
     * what stays in currentPixels.
     */
    public int[] backPixels;

    public int frameCount;
    public int frameX; // current frame location
    public int frameY;
    public int frameWidth; // current frame dimensions
    public int frameHeight;

    public boolean complete = false; // true once the trailer was read
    public boolean hasMoreFrames; // true while blocks remain to be read
    public int[] decodedPixels; // pixels decoded from the current image block

    public int loopCount; // iterations; 0 = repeat forever
    public int currentLoop; // current iteration
    public InputStream input;
    /**
     * Bytes from the file start to the first block after the global color table; nextFrame and
     * getFrame skip this many to start over without rereading the header.
     */
    public long headerLength;
    /**
     * Sized for the largest color table: 256 entries of three bytes.
     */
    public final byte[] colorBuffer = new byte[3 * 256];
    /**
     * A sub-block holds at most 255 bytes after its length byte.
     */
    public final byte[] blockBuffer = new byte[256 + 1];
    /**
     * LZW table as offsets: for each code, where its string starts in the decoded output and how
     * long it is (codeLengths). GIF codes never exceed 12 bits, hence 4096 entries;
     * initialCodeLengths holds 1 for every root code and is copied in at the start of each image.
     */
    public final int[] prefixTable = new int[4096 + 1];
    public final int[] codeLengths = new int[4096 + 1];
    public final int[] initialCodeLengths = new int[4096 + 1];

    /**
     * Created once per decoder and rethrown wherever needed.
     */
    public final IOException unexpectedEof = new IOException("Unexpected end of file");
    public final IOException badFormat = new IOException("Incorrect file format");

    public GifDecoder(File file) {
        this.file = file;
    }

    /**
     * Reads all count triples in a single read, and any shorter result is reported as a bad
     * format. Each entry gets full alpha.
     */
    public final void readColorTable(int[] table, int count) throws IOException {
        int colorBytes = count * 3;
        if (input.read(colorBuffer, 0, colorBytes) < colorBytes) {
            throw badFormat;
        }

        int indexInput = 0;
        for (int i = 0; i < count; i++) {
            int r = colorBuffer[indexInput++] & 0xFF;
            int g = colorBuffer[indexInput++] & 0xFF;
            int b = colorBuffer[indexInput++] & 0xFF;
            // first byte goes to the low bits, third byte to bits 16-23
            table[i] = r | (b << 16 | 0xFF000000 | g << 8);
        }
    }

    /**
     * With disposal 0 the frame is drawn straight into currentPixels and returned. Otherwise the
     * canvas is copied into backPixels and the frame is drawn there, so currentPixels keeps its
     * earlier state, apart from the area drawFrame clears for disposal 2.
     */
    public final int[] renderFrame() {
        int[] pixels;
        if (disposalMethod == 0) {
            pixels = currentPixels;
        } else {
            if (backPixels == null) {
                backPixels = new int[width * height];
            }
            System.arraycopy(currentPixels, 0, backPixels, 0, currentPixels.length);
            pixels = backPixels;
        }
        // The index-for-index copy is only valid for a non-interlaced frame covering the whole
        // canvas at the origin; every other case needs drawFrame's row and offset mapping.
        if (interlaced || disposalMethod == 2 || (frameX != 0 || frameY != 0 || frameWidth != width || frameHeight != height)) {
            drawFrame(pixels);
        } else {
            applyDecodedPixels(pixels);
        }
        return pixels;
    }

    public int getDelay() {
        return frameDelay;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean hasMoreFrames() {
        // A loopCount of 0 never stops; otherwise frames remain only while currentLoop is below
        // it.
        return (hasMoreFrames && (loopCount == 0 || currentLoop < loopCount));
    }

    public boolean isComplete() {
        return complete;
    }

    public final int readByte() throws IOException {
        int b = input.read();
        if (b == -1) {
            throw unexpectedEof;
        }
        return b;
    }

    /**
     * Reads a length byte and then exactly that many bytes into blockBuffer, looping over partial
     * reads; a return of 0 is the block terminator.
     */
    public final int readBlock() throws IOException {
        int n = 0;
        n = readByte();
        int i = 0;
        while (i < n) {
            int count = input.read(blockBuffer, i, n - i);
            if (count == -1) {
                throw unexpectedEof;
            }
            i += count;
        }
        return n;
    }

    /**
     * Labels follow GIF89a: 0xF9 graphic control, 0xFF application, 0xFE comment, 0x01 plain text.
     * Everything except graphic control and the NETSCAPE application block is skipped.
     */
    public final void readExtension() throws IOException {
        int extensionLabel = readByte();
        switch (extensionLabel) {
            case 0xF9:
                readGraphicControl();
                break;
            case 0xFF:
                readBlock();
                // The first sub-block holds the 11-byte application identifier and code.
                String app = "";
                for (int i = 0; i < 11; i++) {
                    app += (char) blockBuffer[i];
                }
                if (app.equals("NETSCAPE2.0")) {
                    readLoopExtension();
                } else {
                    skipBlocks();
                }
                break;
            case 0xFE:
                skipBlocks();
                break;
            case 0x01:
            default:
                skipBlocks();
        }
    }

    /**
     * Reads blocks until the next image descriptor (0x2C) and returns the rendered canvas. On the
     * trailer (0x3B), if another loop is allowed, it reopens the file past the header and recurses
     * to return the next loop's first frame; otherwise it returns null. restart resets frameCount
     * but not currentLoop.
     */
    public int[] nextFrame() {
        try {
            while (hasMoreFrames) {
                int separator = readByte();
                switch (separator) {
                    case 0x00:
                        break;
                    case 0x21:
                        readExtension();
                        break;
                    case 0x2C:
                        return readImageFrame();
                    case 0x3B:
                        complete = true;
                        hasMoreFrames = false;
                        break;
                    default:
                        throw badFormat;
                }
            }
            // A file whose trailer comes before any image is rejected.
            if (frameCount == 0) {
                throw new IOException("No GIF frames in file");
            }

            currentLoop++;
            if (loopCount != 0 && currentLoop >= loopCount) {
                return null;
            }
            restart();
            openStream();
            input.skip(headerLength);
            return nextFrame();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void readGraphicControl() throws IOException {
        readByte(); // block size
        int packed = readByte();
        // Bits 2 to 4 of the packed byte (mask 28) hold the disposal method; for example, 0x09
        // gives (9 & 28) >> 2 = 2, and its low bit sets transparency.
        disposalMethod = (packed & 28) >> 2;
        // Values other than 2 and 3 become 0, which renderFrame treats as drawing straight onto
        // the canvas.
        if (disposalMethod != 2 && disposalMethod != 3) {
            disposalMethod = 0;
        }

        hasTransparency = (packed & 1) != 0;
        // The stored delay is in hundredths of a second: 5 becomes 50 ms, while 1 gives 10 ms and
        // is raised to 100.
        frameDelay = readShort() * 10;
        if (frameDelay < 20) {
            // very short delays fall back to 100 ms
            frameDelay = 100;
        }
        transparentIndex = readByte();
        // Terminator of the graphic control block.
        readByte();
    }

    public final int[] readImageFrame() throws IOException {
        frameX = readShort();
        frameY = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        int packed = readByte();
        hasLocalColorTable = (packed & 128) != 0;
        interlaced = (packed & 64) != 0;
        int localSizeFlag = packed & 7;
        // The table size is 2 to the power flag + 1: flag 0 gives 2 entries and flag 7 gives 256.
        int localColorCount = 2 << localSizeFlag;
        if (hasLocalColorTable) {
            readColorTable(localColorTable, localColorCount);
            activeColorTable = localColorTable;
        } else {
            if (!hasGlobalColorTable) {
                throw badFormat;
            }
            activeColorTable = globalColorTable;
        }
        // The transparent entry is zeroed only while decoding, so transparent pixels decode to 0
        // and are skipped during compositing, leaving the canvas beneath. Restoring it keeps the
        // table intact for later frames that use it.
        if (hasTransparency) {
            int savePixel = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
            decodeLzw();
            activeColorTable[transparentIndex] = savePixel;
        } else {
            decodeLzw();
        }
        // Consumes the rest of the image data, including the terminator that decodeLzw puts back.
        skipBlocks();
        int[] pixels = renderFrame();
        frameCount++;
        return pixels;
    }

    public final void readLoopExtension() throws IOException {
        while (readBlock() > 0) {
            // In the NETSCAPE sub-block, a first byte of 1 marks a little-endian loop count; for
            // example, bytes 1, 5, 0 give 5.
            if (blockBuffer[0] == 1) {
                loopCount = (blockBuffer[1] & 0xFF) | ((blockBuffer[2] & 0xFF) << 8);
            }
        }
    }

    /**
     * Low byte first; for example, 0x40 then 0x01 gives 320.
     */
    public final int readShort() throws IOException {
        int low = input.read();
        if (low == -1) throw unexpectedEof;
        int high = input.read();
        if (high == -1) throw unexpectedEof;
        return low | (high << 8);
    }

    public final void openStream() throws IOException {
        if (input != null) {
            input.close();
        }
        // The buffered stream also provides the mark/reset that decodeLzw uses.
        input = new BufferedInputStream(new FileInputStream(file), 32768);
    }

    /**
     * Resets the per-frame control values, so a frame without its own control block does not
     * inherit the previous one's.
     */
    public final void resetFrame() {
        disposalMethod = 0;
        hasTransparency = false;
        frameDelay = 100;
        transparentIndex = 0;
    }

    public final void restart() {
        hasMoreFrames = true;
        frameCount = 0;
        resetFrame();
        // This needs currentPixels, which readHeader allocates.
        Arrays.fill(currentPixels, 0);
    }

    public final void skipBlocks() throws IOException {
        while (readBlock() > 0) {
        }
    }

    /**
     * Reads the 6-byte signature (any that starts with GIF is accepted), then width, height, flags
     * and two ignored bytes. headerLength becomes 13 plus the global table, e.g. 13 + 3*256 = 781
     * for a full table.
     */
    public void readHeader() {
        try {
            openStream();
            String id = "";
            for (int i = 0; i < 6; i++) {
                id += (char) readByte();
            }
            if (!id.startsWith("GIF")) {
                throw badFormat;
            }
            width = readShort();
            height = readShort();
            // Rejects sizes whose pixel count would not fit an int array length, such as 65535 by
            // 65535.
            if ((long) width * height > Integer.MAX_VALUE) {
                throw badFormat;
            }
            int packed = readByte();
            hasGlobalColorTable = (packed & 128) != 0;
            int globalSizeFlag = packed & 7;
            int globalColorCount = 2 << globalSizeFlag;
            readByte();
            readByte();
            headerLength = 13;
            if (hasGlobalColorTable) {
                readColorTable(globalColorTable, globalColorCount);
                headerLength += 3 * globalColorCount;
            }
            currentPixels = new int[width * height];
            for (int i = 0; i < initialCodeLengths.length; ++i) {
                initialCodeLengths[i] = 1;
            }
            // Playback defaults to a single pass until a NETSCAPE extension sets another count.
            loopCount = 1;
            currentLoop = 0;
            restart();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Errors on close are ignored, and input is cleared either way.
     */
    public void closeStream() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
        }
        input = null;
    }


    /**
     * Each call starts from the top and fully renders every earlier frame, so the canvas holds all
     * frames before the requested one; the cost grows with the index. It throws
     * IllegalStateException if the trailer comes first.
     */
    public int[] getFrame(int frameIndex) throws IOException {
        restart();
        openStream();

        input.skip(headerLength);

        int currentIndex = 0;
        while (hasMoreFrames) {
            int separator = readByte();
            switch (separator) {
                case 0x00:
                    break;
                case 0x21:
                    readExtension();
                    break;
                case 0x2C:
                    if (currentIndex == frameIndex) {
                        return readImageFrame();
                    } else {
                        readImageFrame();
                        // A skipped frame's control values are cleared, so they don't apply to the
                        // next frame.
                        resetFrame();
                        currentIndex++;
                    }
                    break;
                case 0x3B:
                    complete = true;
                    hasMoreFrames = false;
                    break;
                default:
                    throw badFormat;
            }
        }

        throw new IllegalStateException("Frame index not found: " + frameIndex);
    }

    /**
     * Copies decodedPixels row by row onto the canvas at frameX and frameY, skipping zero
     * (transparent) values and clipping at the bottom and right edges. Interlaced data arrives in
     * four passes with steps of 8, 8, 4 and 2. For example, a height of 10 maps source rows to 0,
     * 8, 4, 2, 6, 1, 3, 5, 7, 9.
     */
    public final void drawFrame(int[] pixels) {
        int sourcePosition;
        int h, val;
        int interlaceRow = 0;
        int rowStart = 0;
        int pass = 1;
        int rowStep = 8;
        sourcePosition = 0;
        for (int outerRange = 0; outerRange < frameHeight; outerRange++) {
            h = outerRange;
            if (interlaced) { // find the pixels according to the interlace's methods
                if (interlaceRow >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            interlaceRow = 4;
                            break;
                        case 3:
                            interlaceRow = 2;
                            rowStep = 4;
                            break;
                        case 4:
                            interlaceRow = 1;
                            rowStep = 2;
                            break;
                    }
                }
                h = interlaceRow;
                interlaceRow += rowStep;
            }

            int yWithStartIndex = h + frameY;

            // A row below the canvas still advances sourcePosition, so later rows stay aligned.
            if (yWithStartIndex >= height) {
                sourcePosition += frameWidth;
                continue;
            }

            rowStart = yWithStartIndex * width;
            int sourceEnd = rowStart + frameX + frameWidth;
            int limit = width + rowStart;
            // Clips at the right edge; for example, width 100, frameX 90 and frameWidth 20 copy
            // only 10 pixels.
            if (sourceEnd > limit) {
                sourceEnd = limit;
            }
            int localSourcePos = sourcePosition;
            for (int sx = rowStart + frameX; sx < sourceEnd; sx++) {
                val = decodedPixels[localSourcePos];
                if (val != 0) {
                    pixels[sx] = val;
                }
                // For disposal 2 the covered area is cleared in currentPixels, while the returned
                // backPixels still show this frame.
                if (disposalMethod == 2) {
                    currentPixels[sx] = 0;
                }
                localSourcePos++;
            }

            sourcePosition += frameWidth;
        }
    }

    /**
     * Decodes one image's LZW data into decodedPixels as colors, reading codes least-significant
     * bit first across sub-blocks. A code is emitted by copying its run from earlier output.
     * Decoding stops at the end code, at the block terminator, or once frameSize pixels are
     * written, and any remaining pixels are padded with 0.
     */
    public final void decodeLzw() throws IOException {
        final byte[] block = blockBuffer;
        final int[] prefix = prefixTable;
        final int[] lengths = codeLengths;
        final int[] initialLengths = initialCodeLengths;
        final int[] colorTable = activeColorTable;
        if ((long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            throw badFormat;
        }
        final int frameSize = frameWidth * frameHeight;
        // The buffer is reused across frames and only ever grows.
        if (decodedPixels == null || decodedPixels.length < frameSize) {
            decodedPixels = new int[frameSize];
        }
        final int[] output = decodedPixels;
        final int initialBitsPerCode = readByte();
        // A minimum code size of 8 gives clearCode 256, endCode 257 and 9-bit first codes;
        // anything larger is rejected.
        if (initialBitsPerCode > 8) {
            throw badFormat;
        }
        final int clearCode = 1 << initialBitsPerCode;
        final int endCode = clearCode + 1;
        int currentBitsPerCode = initialBitsPerCode + 1;
        int currentMask = (1 << currentBitsPerCode) - 1;
        // For example, a size of 2 gives clear 4, end 5, 3-bit codes and mask 7.
        int nextAvailableCode = endCode;
        System.arraycopy(initialLengths, 0, lengths, 0, clearCode);
        int bitBuffer = 0;
        int bitCount = 0;
        int blockSize = 0;
        int blockPointer = 0;
        int previousCode = 0;
        int firstCode = 0;
        int outputPosition = 0;
        decode:
        while (outputPosition < frameSize) {
            // Fills bitBuffer a byte at a time until it holds a whole code. On a zero-length
            // block, mark/reset puts the terminator back for skipBlocks in readImageFrame.
            while (bitCount < currentBitsPerCode) {
                if (blockSize == 0) {
                    input.mark(1);
                    blockSize = readBlock();
                    if (blockSize == 0) {
                        // the terminator is left for skipBlocks
                        input.reset();
                        break decode;
                    }
                    blockPointer = 0;
                }
                bitBuffer |= (block[blockPointer] & 255) << bitCount;
                bitCount += 8;
                blockPointer++;
                blockSize--;
            }
            int code = bitBuffer & currentMask;
            bitBuffer >>= currentBitsPerCode;
            bitCount -= currentBitsPerCode;
            boolean directEmit = code < nextAvailableCode;
            // A code not yet in the table stands for the previous string plus that string's own
            // first pixel. The previous run (or root color) is copied, then its first pixel is
            // repeated at the end.
            if (!directEmit) { // not in table
                int endIndex;
                if (previousCode > clearCode) { // not from base table
                    int startIndex = prefix[previousCode]; // copy from here
                    int copyLength = lengths[previousCode]; // for this number of bytes
                    if (outputPosition + copyLength >= output.length) {
                        throw badFormat;
                    }
                    endIndex = outputPosition;
                    for (int i = 0; i < copyLength; i++) {
                        output[endIndex++] = output[startIndex + i];
                    }
                } else {
                    if (previousCode >= colorTable.length || outputPosition + 1 >= output.length) {
                        throw badFormat;
                    }
                    endIndex = outputPosition + 1;
                    output[outputPosition] = colorTable[previousCode];
                }
                output[endIndex++] = output[outputPosition];
                firstCode = outputPosition;
                outputPosition = endIndex;
            }
            // Each new entry is the previous string plus one pixel. The current string is written
            // right after the previous one, so the entry is just the run at the previous
            // firstCode, one longer. After a clear there is no previous string, and starting
            // nextAvailableCode at endCode puts that throwaway entry on the end code's slot.
            if (nextAvailableCode < 4096) { // then we have room for new entry
                prefix[nextAvailableCode] = firstCode;
                lengths[nextAvailableCode] = lengths[previousCode] + 1;
            }
            nextAvailableCode++;
            // The code width grows when the next code no longer fits, up to 12 bits; for example,
            // reaching 8 with mask 7 gives 4 bits and mask 15.
            if (nextAvailableCode > currentMask && nextAvailableCode < 4096) {
                currentBitsPerCode++;
                currentMask |= nextAvailableCode;
            }
            if (directEmit) {
                // The clear code drops back to the root codes and the starting width.
                if (code == clearCode) {
                    nextAvailableCode = endCode;
                    currentBitsPerCode = initialBitsPerCode + 1;
                    currentMask = (1 << currentBitsPerCode) - 1;
                } else if (code == endCode) {
                    break;
                } else if (code > clearCode) { // otherwise we expect an existing code
                    int startIndex = prefix[code];
                    int copyLength = lengths[code];
                    if (outputPosition + copyLength > output.length) {
                        throw badFormat;
                    }
                    int endIndex = outputPosition;
                    for (int i = 0; i < copyLength; i++) {
                        output[endIndex++] = output[startIndex + i];
                    }
                    firstCode = outputPosition;
                    outputPosition = endIndex;
                } else { // emit byte to init code table
                    // Root codes map straight to a color.
                    output[outputPosition++] = colorTable[code];
                    firstCode = outputPosition - 1;
                }
            }
            previousCode = code; // old_code = new_code
        }

        // Pixels not covered by the data stay 0, which compositing treats as transparent.
        while (outputPosition < frameSize) {
            output[outputPosition++] = 0;
        }
    }

    /**
     * Used for full-canvas frames only: every nonzero decoded value overwrites the canvas at the
     * same index.
     */
    public final void applyDecodedPixels(int[] pixels) {
        int[] decoded = this.decodedPixels;
        for (int i = 0; i < pixels.length; ++i) {
            int p = decoded[i];
            if (p != 0) {
                pixels[i] = p;
            }
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception propagates unchanged; callers write
        // throw sneakyThrow(e) only so the compiler accepts the method's exit.
        throw (T) thrown;
    }
}

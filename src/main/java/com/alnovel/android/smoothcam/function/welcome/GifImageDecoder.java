/*
 * Decodes an animated GIF into a list of Bitmaps with per-frame delays by walking the file's block
 * structure itself rather than running LZW. read() loads the whole stream into a byte array and
 * advances a cursor block by block. It keeps the header with its global colour table and the
 * latest graphic control extension. It wraps every image block together with those and a trailer
 * byte into a one-frame GIF that BitmapFactory decodes. Each decoded frame is drawn over the
 * previous frame's bitmap, or over an earlier one after a restore-to-previous disposal, and stored
 * with its delay. getFrame, getDelay and getFrameCount only give results after read().
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GifImageDecoder {

    /**
     * File read status: No errors.
     */
    public static final int STATUS_OK = 0;

    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    public static final int STATUS_FORMAT_ERROR = 1;

    /**
     * File read status: Unable to open source.
     */
    public static final int STATUS_OPEN_ERROR = 2;

    private static final String TAG = "GifImageDecoder";

    /**
     * 图片分隔符
     */
    private static final byte IMG_CODE = 0x2C;

    /**
     * 扩展块分隔符
     */
    private static final byte EXT_CODE = 0x21;

    /**
     * 图象结束
     */
    private static final byte TRR_CODE = 0x3B;

    /**
     * 图像控制扩展块标签
     */
    private static final byte GC_EXT = (byte) 0xF9;

    /**
     * 注释扩展块标签
     */
    private static final byte CMT_EXT = (byte) 0xFE;

    /**
     * 应用程序扩展块标签
     */
    private static final byte APP_EXT = (byte) 0xFF;

    /**
     * 纯文本扩展块标签
     */
    private static final byte TXT_EXT = (byte) 0x01;

    /**
     * getDelay replaces any frame delay under 20 ms with 100 ms. A frame whose extension holds 1
     * (10 ms), or which had no extension of its own (0), therefore reports 100.
     */
    private static final int MIN_DELAY = 100;
    private static final int MIN_DELAY_ENFORCE_THRESHOLD = 20;

    /**
     * read() sets STATUS_OK through reset or STATUS_OPEN_ERROR for a null stream; a bad signature
     * is returned as STATUS_FORMAT_ERROR without being stored here.
     */
    protected int status;

    protected int frameCount;

    /**
     * One entry per image block in file order, so a list index is a frame number.
     */
    protected ArrayList<GifFrame> frames;
    /**
     * These hold the most recently parsed blocks that extractImage splices together. mGcExt is not
     * cleared between frames or by reset, so an image without its own control extension is wrapped
     * with the last one seen.
     */
    private ImageBlock mImageBlock;
    private GifHeader mGifHeader;
    private GraphicControlExtension mGcExt;
    /**
     * Same object as this; used only to write inner-class creation as self.new.
     */
    private final GifImageDecoder self = this;
    /**
     * Global frame width.
     */
    protected int frameWidth;

    /**
     * Global frame height.
     */
    protected int frameHeight;
    /**
     * Current bitmap image.
     */
    protected Bitmap image;
    /**
     * Previous bitmap image.
     */
    protected Bitmap previousImage;

    /**
     * Frame disposal method.
     */
    protected int disposalMethod = 0;

    /**
     * Previous frame disposal method.
     */
    protected int previousDisposal = 0;

    /**
     * Frame delay in milliseconds.
     */
    protected int delay = 0;
    /**
     * Read cursor into the byte array. Every block constructor measures its own length in size,
     * and read() advances by that amount.
     */
    private int mOffset = 0;

    /**
     * Returns the composited frame, or previousImage when BitmapFactory cannot decode the wrapped
     * frame, or null after an IOException while writing the buffer.
     */
    @SuppressLint("NewApi")
    private Bitmap extractImage() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            bos.write(mGifHeader.bytes);
            if (mGcExt != null) {
                // If the image block is smaller than the logical screen and declares no
                // transparency, the transparent flag is switched on in mGcExt's own bytes. That
                // change carries into later frames that reuse this extension.
                if ((frameWidth != mImageBlock.getImageWidth() || frameHeight != mImageBlock.getImageHeight()) && mGcExt.getTransparentColorFlag() == 0) {
                    mGcExt.setTransparentColorFlagTrue();
                }
                bos.write(mGcExt.bytes);
            }

            bos.write(mImageBlock.bytes);
            // Appending the trailer byte makes the buffer a complete single-image GIF.
            bos.write(TRR_CODE);
            bos.flush();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inMutable = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new ByteArrayInputStream(bos.toByteArray())));
            if (bitmap != null) {
                // With nothing underneath, as for the first frame, the decoded bitmap is stored as
                // is. Otherwise a new logical-screen-sized bitmap gets the previous image and then
                // this frame drawn at the origin, and the decoded copy is recycled.
                if (previousImage == null) {
                    return bitmap;
                }
                Bitmap newBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawBitmap(previousImage, 0, 0, null);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
                return newBitmap;
            } else {
                // The previous frame's Bitmap object itself is returned, so two GifFrames can then
                // share one Bitmap.
                return previousImage;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads 1024-byte chunks until end of stream; read errors propagate, while a failing close is
     * only printed.
     */
    public static byte[] streamToBytes(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os.toByteArray();
    }

    /**
     * Produces upper-case hex padded or cut to hexBits digits, keeping the rightmost ones:
     * toHex(5, 2) gives "05" and toHex(0x1F9, 2) gives "F9".
     */
    public static String toHex(int value, int hexBits) {
        String hex = Integer.toHexString(value).toUpperCase();
        if (hex.length() < hexBits) {
            while (hex.length() < hexBits) {
                hex = "0" + hex;
            }
        } else if (hex.length() > hexBits) {
            hex = hex.substring(hex.length() - hexBits);
        }
        return hex;
    }

    /**
     * Resets frame state for reading next image.
     */
    protected void reset() {
        status = STATUS_OK;
        frameCount = 0;
        frames = new ArrayList<GifFrame>();
    }

    /**
     * Gets display duration for specified frame.
     *
     * @param n int index of frame
     * @return delay in milliseconds
     */
    public int getDelay(int n) {
        // An out-of-range n gives -1. The result is also written into the delay field that read()
        // uses while parsing.
        delay = -1;
        if ((n >= 0) && (n < frameCount)) {
            delay = frames.get(n).delay;
            if (delay < MIN_DELAY_ENFORCE_THRESHOLD) {
                delay = MIN_DELAY;
            }
        }
        return delay;
    }

    /**
     * Gets the number of frames read from file.
     *
     * @return frame count
     */
    public int getFrameCount() {
        return frameCount;
    }

    public Bitmap getBitmap() {
        return getFrame(0);
    }

    /**
     * Prepare for reading next frame. Resets frame state.
     */
    protected void prepareNextFrame() {
        // Shifts this frame into previousImage so the next frame is drawn over it. It also zeroes
        // delay, so the next frame reports 0 unless a new control extension sets it.
        previousDisposal = disposalMethod;
        previousImage = image;
        disposalMethod = 0;
        delay = 0;
    }

    /**
     * Gets the image contents of frame n.
     *
     * @param n int index of frame
     * @return Bitmap representation of frame, or null if no frames were read.
     */
    public Bitmap getFrame(int n) {
        // Wraps by modulo, so with 10 frames n = 23 gives frame 3; a negative n gives a negative
        // index and the list throws.
        if (frameCount <= 0) {
            return null;
        }
        int index = n % frameCount;
        return frames.get(index).image;
    }

    /**
     * Reads GIF image from stream
     *
     * @param is InputStream containing GIF file.
     * @return read status code (0 = no errors)
     */
    public int read(InputStream is) throws IOException {
        // Stops only at the trailer byte. An unknown block or extension label throws IOException,
        // and running past the array end throws ArrayIndexOutOfBoundsException; either way the
        // frames read so far stay in the list.
        reset();
        mOffset = 0;
        if (is != null) {
            byte[] bytes = streamToBytes(is);
            // The header block and its global colour table are copied before the signature is
            // checked, and the check compares only the first three bytes, not the version.
            mGifHeader = self.new GifHeader(bytes, mOffset);
            mOffset += mGifHeader.size;
            frameWidth = mGifHeader.getWidth();
            frameHeight = mGifHeader.getHeight();
            if (!mGifHeader.getSignature().equals("GIF")) {
                return STATUS_FORMAT_ERROR;
            } else {
                while (true) {
                    if (bytes[mOffset] == TRR_CODE) {//结束
                        break;
                    } else if (bytes[mOffset] == IMG_CODE) {//图片数据
                        mImageBlock = self.new ImageBlock(bytes, mOffset);
                        mOffset += mImageBlock.size;
                        frameCount++;
                        // previousDisposal belongs to the frame just before this one. For 3,
                        // restore to previous, this frame is drawn over the frame before that one.
                        // Parsing frame 4 (frameCount 4) after frame 3 declared 3 gives n = 2 and
                        // getFrame(1), the second frame; if frame 1 declared it, n = 0 and the
                        // frame is drawn on nothing. Other values keep previousImage, the last
                        // frame, as the base.
                        if (previousDisposal > 0) {
                            switch (previousDisposal) {
                                case 3:
                                    int n = frameCount - 2;
                                    if (n > 0) {
                                        previousImage = getFrame(n - 1);
                                    } else {
                                        previousImage = null;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        image = extractImage();
                        GifFrame frame = new GifFrame(image, delay);
                        frames.add(frame);
                        prepareNextFrame();
                    } else if (bytes[mOffset] == EXT_CODE) {//扩展数据
                        // The byte after the introducer is the extension label, which picks the
                        // block type.
                        if (bytes[mOffset + 1] == GC_EXT) {//图形控制扩展块
                            mGcExt = self.new GraphicControlExtension(bytes, mOffset);
                            mOffset += mGcExt.size;
                            disposalMethod = mGcExt.getDisposalMothod();
                            // Unspecified disposal (0) is treated as 1, leave in place, which
                            // keeps the last frame as the base just as other values except 3 do.
                            if (disposalMethod == 0) {
                                disposalMethod = 1;
                            }
                            // The extension stores hundredths of a second, so 5 becomes 50 ms.
                            delay = mGcExt.getDelayTime() * 10;
                        } else if (bytes[mOffset + 1] == APP_EXT) {//应用程序扩展块
                            ApplicationExtension appExt = self.new ApplicationExtension(bytes, mOffset);
                            mOffset += appExt.size;
                        } else if (bytes[mOffset + 1] == CMT_EXT) {//注释扩展块
                            CommentExtension cmtExt = self.new CommentExtension(bytes, mOffset);
                            mOffset += cmtExt.size;
                        } else if (bytes[mOffset + 1] == TXT_EXT) {//纯文本扩展块
                            PlainTextExtension pteExt = self.new PlainTextExtension(bytes, mOffset);
                            mOffset += pteExt.size;
                        } else {
                            throw new IOException();
                        }
                    } else {
                        throw new IOException();
                    }
                }
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        return status;
    }

    /**
     * Fixed 15 bytes (introducer, label and a 13-byte header block), then data sub-blocks. Each
     * length byte is followed by that many bytes until a zero length, and the zero byte is
     * counted. With one 3-byte sub-block, size goes 16, then 19, and ends at 20 after the
     * terminator.
     */
    private class PlainTextExtension {
        public int size = 15;
        public byte[] bytes;

        public PlainTextExtension(byte[] buffer, int offset) {
            int count = buffer[offset + 15] & 0xFF;
            size += 1;
            while (count != 0) {
                size += count;
                count = buffer[offset + size] & 0xFF;
                size += 1;
            }
            bytes = new byte[size];
            System.arraycopy(buffer, offset, bytes, 0, size);
        }
    }

    /**
     * Only the introducer and label come before the sub-blocks, which are measured the same way as
     * in PlainTextExtension.
     */
    private class CommentExtension {
        public int size = 2;
        public byte[] bytes;

        public CommentExtension(byte[] buffer, int offset) {
            int count = buffer[offset + 2] & 0xFF;
            size += 1;
            while (count != 0) {
                size += count;
                count = buffer[offset + size] & 0xFF;
                size += 1;
            }
            bytes = new byte[size];
            System.arraycopy(buffer, offset, bytes, 0, size);
        }
    }

    /**
     * Fixed 8 bytes: introducer, label, block size, packed flags, two-byte little-endian delay,
     * transparent index and terminator; the getters read those positions.
     */
    private class GraphicControlExtension {
        public int size = 8;
        public byte[] bytes;

        public GraphicControlExtension(byte[] buffer, int offset) {
            bytes = new byte[size];
            System.arraycopy(buffer, offset, bytes, 0, size);
        }

        public int getBlockSize() {
            return bytes[2] & 0xFF;
        }

        public int getDelayTime() {
            // Little-endian: bytes 0x2C, 0x01 give 300, which read() scales to 3000 ms.
            return (bytes[4] & 0xFF) + ((bytes[5] & 0xFF) << 1 * 8);
        }

        public int getDisposalMothod() {
            // Bits 2 to 4 of the packed byte.
            return (bytes[3] & 0x1C) >> 2;
        }

        public int getExtensionIntroducer() {
            return bytes[0] & 0xFF;
        }

        public int getGraphicControlLabel() {
            return bytes[1] & 0xFF;
        }

        public int getReserved() {
            return (bytes[3] & 0xE0) >> 5;
        }

        public int getTransparentColorFlag() {
            return bytes[3] & 0x01;
        }

        public int getTransparentColorIndex() {
            return bytes[6];
        }

        public int getUserInputFlag() {
            return (bytes[3] & 0x02) >> 1;
        }

        /**
         * Rebuilds the packed byte from its fields with bit 0 set. The hex round trip gives the
         * same low 8 bits as casting value to byte; for example, disposal 2 gives 0x09.
         */
        public void setTransparentColorFlagTrue() {
            int value = (getReserved() << 5) | (getDisposalMothod() << 2) | (getUserInputFlag() << 1) | 0x01;
            bytes[3] = (byte) Integer.parseInt(toHex(value, 2), 16);
        }
    }

    /**
     * Introducer, label, block size, 8-byte identifier and 3-byte authentication code take 14
     * bytes. The sub-blocks after them are measured as in PlainTextExtension.
     */
    private class ApplicationExtension {
        public int size = 14;
        public byte[] bytes;

        public ApplicationExtension(byte[] buffer, int offset) {
            int count = buffer[offset + 14] & 0xFF;
            size += 1;
            while (count != 0) {
                size += count;
                count = buffer[offset + size] & 0xFF;
                size += 1;
            }
            bytes = new byte[size];
            System.arraycopy(buffer, offset, bytes, 0, size);
        }

        public String getApplicationAuthenticationCode() {
            return new String(bytes, 11, 3);
        }

        public String getApplicationIdentifier() {
            return new String(bytes, 3, 8);
        }

        public int getBlockSize1() {
            return bytes[2] & 0xFF;
        }

        public int getExtensionIntroducer() {
            return bytes[0] & 0xFF;
        }

        public int getExtensionLabel() {
            return bytes[1] & 0xFF;
        }
    }

    /**
     * Measures a whole image: a 10-byte descriptor, an optional local colour table of 3 * 2^(n+1)
     * bytes, one LZW minimum-code-size byte, then data sub-blocks up to the zero terminator. A
     * packed byte of 0x87 gives a 768-byte table, so size is 778 before the code-size byte, and
     * the first sub-block length sits at offset 779.
     */
    private class ImageBlock {
        public int size;
        public byte[] bytes;

        public ImageBlock(byte[] buffer, int offset) {
            boolean localColorTableFlag = (buffer[offset + 9] & 0x80) != 0;
            int sizeOfLocalColorTable = buffer[offset + 9] & 0x07;
            size = 10;
            if (localColorTableFlag) {
                size += 3 * Math.pow(2, sizeOfLocalColorTable + 1);
            }
            size += 1;
            int count = buffer[offset + size] & 0xFF;
            size += 1;
            while (count != 0) {
                size += count;
                count = buffer[offset + size] & 0xFF;
                size += 1;
            }
            bytes = new byte[size];
            System.arraycopy(buffer, offset, bytes, 0, size);
        }

        /**
         * Descriptor fields are little-endian 16-bit values: left at bytes 1-2, top at 3-4, width
         * at 5-6 and height at 7-8.
         */
        public int ImageLeftPosition() {
            return (bytes[1] & 0xFF) + ((bytes[2] & 0xFF) << 1 * 8);
        }

        public int getImageHeight() {
            return (bytes[7] & 0xFF) + ((bytes[8] & 0xFF) << 1 * 8);
        }

        public int getImageSeparator() {
            return bytes[0] & 0xFF;
        }

        public int getImageTopPosition() {
            return (bytes[3] & 0xFF) + ((bytes[4] & 0xFF) << 1 * 8);
        }

        public int getImageWidth() {
            return (bytes[5] & 0xFF) + ((bytes[6] & 0xFF) << 1 * 8);
        }

        public int getInterlaceFlag() {
            return (bytes[9] & 0x40) >> 6;
        }

        public int getLZWMinimumCodeSize() {
            if (getLocalColorTableFlag() == 0) {
                return bytes[10] & 0xFF;
            } else {
                int offset = (int) (3 * Math.pow(2, getSizeOfLocalColorTable() + 1));
                return bytes[10 + offset] & 0xFF;
            }
        }

        /**
         * Each entry is packed as 0xRRGGBB from three consecutive bytes after the descriptor.
         */
        public int[] getLocalColorTable() {
            if (getLocalColorTableFlag() == 0) {
                return new int[0];
            } else {
                int size = (int) Math.pow(2, getSizeOfLocalColorTable() + 1);
                int[] table = new int[size];
                for (int i = 0; i < size; i++) {
                    table[i] = ((bytes[10 + i * 3] & 0xFF) << 2 * 8) + ((bytes[10 + i * 3 + 1] & 0xFF) << 1 * 8) + ((bytes[10 + i * 3 + 2] & 0xFF));
                }
                return table;
            }
        }

        public int getLocalColorTableFlag() {
            return (bytes[9] & 0x80) >> 7;
        }

        public int getReserved() {
            return (bytes[9] & 0x18) >> 2;
        }

        public int getSizeOfLocalColorTable() {
            return bytes[9] & 0x03;
        }

        public int getSortFlag() {
            return (bytes[9] & 0x20) >> 5;
        }
    }

    /**
     * The 13-byte logical screen part holds signature, version, little-endian width and height,
     * packed flags, background index and aspect. The global colour table follows if bit 7 of byte
     * 10 is set; a packed byte of 0xF7 gives 3 * 256 = 768 table bytes and size 781.
     */
    private class GifHeader {

        public int size;
        public byte[] bytes;

        public GifHeader(byte[] buffer, int offset) {
            boolean globalColorTableFlag = (buffer[offset + 10] & 0x80) != 0;
            int sizeOfGlobalColorTable = buffer[offset + 10] & 0x07;
            size = 13;
            if (globalColorTableFlag) {
                size += 3 * Math.pow(2, sizeOfGlobalColorTable + 1);
            }
            bytes = new byte[size];
            System.arraycopy(buffer, offset, bytes, 0, size);
        }

        public int getBackgroundColorIndex() {
            return bytes[11] & 0xFF;
        }

        public int getColorResolution() {
            return (bytes[10] & 0x70) >> 4;
        }

        /**
         * Entries are packed as 0xRRGGBB starting right after the 13 fixed bytes.
         */
        public int[] getGlobalColorTable() {
            if (getGlobalColorTableFlag() == 0) {
                return new int[0];
            } else {
                int size = (int) Math.pow(2, getSizeOfGlobalColorTable() + 1);
                int[] table = new int[size];
                for (int i = 0; i < size; i++) {
                    table[i] = ((bytes[13 + i * 3] & 0xFF) << 2 * 8) + ((bytes[13 + i * 3 + 1] & 0xFF) << 1 * 8) + ((bytes[13 + i * 3 + 2] & 0xFF));
                }
                return table;
            }
        }

        public int getGlobalColorTableFlag() {
            return (bytes[10] & 0x80) >> 7;
        }

        public int getHeight() {
            return (bytes[8] & 0xFF) + ((bytes[9] & 0xFF) << 8);
        }

        public int getPixelAspectRatio() {
            return bytes[12];
        }

        public String getSignature() {
            return new String(bytes, 0, 3);
        }

        public int getSizeOfGlobalColorTable() {
            return bytes[10] & 0x07;
        }

        public int getSortFlag() {
            return (bytes[10] & 0x08) >> 3;
        }

        public String getVersion() {
            return new String(bytes, 3, 3);
        }

        public int getWidth() {
            return (bytes[6] & 0xFF) + ((bytes[7] & 0xFF) << 8);
        }
    }

    /**
     * Pairs a decoded Bitmap with its delay in milliseconds as parsed, before getDelay applies its
     * minimum.
     */
    private static class GifFrame {
        public Bitmap image;
        public int delay;

        public GifFrame(Bitmap im, int del) {
            image = im;
            delay = del;
        }
    }
}

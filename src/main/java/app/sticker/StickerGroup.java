/*
 * Pairs a sticker array with a capacity; the constructor leaves items null.
 */
package app.sticker;

public class StickerGroup {
    public StickerInfo[] items;
    public int capacity;

    public StickerGroup(int numStickers) {
        capacity = numStickers;
    }
}

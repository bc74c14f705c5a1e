/*
 * Describes one sticker, either a drawable resource by id or a file with a GIF flag; the file
 * constructor stores its path argument in name.
 */
package app.sticker;

public class StickerInfo {

    public String filePath;
    public int resId;
    public boolean isFile = false;
    public boolean isGif = false;
    public String name;
    public int flags = 0;

    public StickerInfo(int resId) {
        this.resId = resId;
        this.flags = 0;
        isFile = false;
    }

    public StickerInfo(String filePath, boolean isGif) {
        this.name = filePath;
        this.flags = 0;
        this.isFile = true;
        this.isGif = isGif;
    }
}

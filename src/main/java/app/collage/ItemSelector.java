/*
 * Holds a StickerItem array, the position of the selected item (-1 meaning none) and an enabled
 * flag; setIndex is the range-checked way to change the selection.
 */
package app.collage;

// =========================
// Item selector model
// =========================
public class ItemSelector {
    public StickerItem[] items;
    public int selectedIndex = -1;
    public boolean enabled = true;

    public ItemSelector() {
    }

    public ItemSelector(StickerItem[] items) {
        this.items = items;
    }

    /**
     * Indices outside 0 to items.length - 1 are ignored, so -1 cannot be restored here. With items
     * still null, as the no-argument constructor leaves it, the length read throws
     * NullPointerException.
     */
    public void setIndex(int index) {
        if (index >= 0 && index < items.length) {
            selectedIndex = index;
        }
    }

    public int getIndex() {
        return selectedIndex;
    }
}

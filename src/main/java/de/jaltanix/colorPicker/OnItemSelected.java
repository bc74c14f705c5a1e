package de.jaltanix.colorPicker;

/**
 * Interface for getting color by position
 *
 */
public interface OnItemSelected
{
    /**
     * Receives the index of the picked item, not the color itself.
     */
    public void itemSelected(int position);

}

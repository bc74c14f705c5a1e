/*
 * Declares one callback, onSingleTap, which passes implementers a TextData value.
 */
package com.elvalia.canvastext;

public interface SingleTap {
	void onSingleTap(TextData td);

}

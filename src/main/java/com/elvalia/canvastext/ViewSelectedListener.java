/*
 * Declares one callback, setSelectedView, through which implementers receive a CanvasTextView.
 */
package com.elvalia.canvastext;

public interface ViewSelectedListener {
	void setSelectedView(CanvasTextView v);
	
}

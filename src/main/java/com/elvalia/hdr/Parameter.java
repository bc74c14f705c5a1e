/*
 * Holds the tone-mapping and unsharp-mask settings that the activity's seek bars write and that
 * are passed field by field to the native renderer. Setters clamp some slider values to 0..100 and
 * square others into a wider range.
 */
package com.elvalia.hdr;

public class Parameter {
	
	int highSaturation = 100;  // default = 100;
	int lowSaturation = 100;   // default = 100;
	float power = 30;          // default = 30;
    float blur = 4;          // default = 4;
    
    int umEnabled = 0;
    float umPower = 30;
    float umBlur = 4;
    int umThreshold = 0;
	
    // valueSeek ----> 0 ------- 100
    // out       ----> 0 ------- 500
	void setBlurValue(int val) {
		float max = 500.0f;
		// Squaring gives finer control at the low end: slider 10 stores 5, slider 50 stores 125,
		// slider 100 stores 500.
		float x = val / 100.0f;
		blur = (float) (Math.pow(x,2) * max);
	}
	
	float getBlurValue(float val) {
		return blur;
	}
	
	void setPowerValue(float value) {
		// Clamps to 0..100, so 150 stores 100.
		if(value < 0) value = 0;
		power = (value > 100) ? 100: value;
	}
	
	float getPowerValue() {
		return power;
	}
	
	void setLowSaturation(int value) {
		if(value < 0) value = 0;
		lowSaturation = (value > 100) ? 100: value;
	}
	
	int getLowSaturation() {
		return lowSaturation;
	}
	
	void setHighSaturation(int value) {
		if(value < 0) value = 0;
		highSaturation = (value > 100) ? 100: value;
	}

	int getHighSaturation() {
		return highSaturation;
	}
	
	void setUnsharpMaskBlur(float value)	
	{		    
		int max = 50;         
		// The sum is truncated to an int, so sliders 0 and 4 store 1 and slider 100 stores 51.
		float newVal = value / 100.0f;
		
		// should be minimum 1
		umBlur = (int) (Math.pow(newVal,2) * max + 1);
	}
	
	float getUnsharpMaskBlur() {
		return umBlur;
	}
	
	void setUnsharpMaskEnabled(boolean value) {
		if(value) {
			umEnabled = 1;
		} else {
			umEnabled = 0;
		}
	}
	
	int getUnsharpMaskEnabled() { 
		return umEnabled; 
	}

	void setUnsharpMaskPower(float value) {
		umPower = value;
	}
	
	float getUnsharpMaskPower() {
		return umPower;
	}
	
	void setUnsharpMaskThreshold(int value) {
		umThreshold = value;
	}
	
	int getUnsharpMaskThreshold() {
		return umThreshold;
	}
	

}

/*
 * Holds one border's side thicknesses, color, state, resource ids and image and thumbnail paths,
 * and moves them between Android components as a Parcelable. Each constructor fills a different
 * subset and leaves the rest at their field defaults; the directory-based one derives both paths
 * through setPath. writeToParcel and the Parcel constructor, reached through CREATOR, handle the
 * fields in one shared order.
 */
package com.elvalia.hdrlib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.editor.DimenIds;

public class Border implements Parcelable {

	public float leftThickness = 0;
	public float topThickness = 0;
	public float rightThickness = 0;
	public float bottomThickness = 0;

	public String name;

	public int color;
	/**
	 * Stays 1 unless the directory-based constructor, setState or a parcel sets it.
	 */
	public int state = 1;
	public int resourceID;
	public int thumbResourceID;
	/**
	 * Empty rather than null until setPath or a parcel replaces them, whereas name stays null
	 * unless the first constructor sets it.
	 */
	public String path = "";
	public String thumbPath = "";

	public static float getBorderScale(Context context, int width, int height) {
		float dimen = context.getResources().getDimension(DimenIds.horizontal_view_image_size);

		// Square root of the image area over the area of a square whose side is the dimension: for
		// 400 by 400 and a dimension of 100, sqrt(160000 / 10000) = 4. The product width * height
		// is formed as an int before the division.
		float scaleBorder = (float) Math.sqrt((width * height) / (dimen * dimen));

		return scaleBorder;
	}

	public void setPath(String directory, String path) {
		// Plain concatenation, so directory needs its trailing separator: "borders/" and "a.png"
		// give "borders/a.png" and "borders/thumb/a.png".
		this.path = directory + path;
		this.thumbPath = directory + "thumb/" + path;
	}

	public void setResID(int id) {
		this.resourceID = id;

	}

	public void setState(int state) {
		this.state = state;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		// Floats first, then ints, then path, name and thumbPath; the Parcel constructor reads in
		// exactly this order, so both must change together.
		out.writeFloat(leftThickness);
		out.writeFloat(topThickness);
		out.writeFloat(rightThickness);
		out.writeFloat(bottomThickness);
		out.writeInt(color);
		out.writeInt(state);
		out.writeInt(resourceID);
		out.writeInt(thumbResourceID);
		out.writeString(path);
		out.writeString(name);
		out.writeString(thumbPath);
	}

	public Border(String name, int color, float leftThickness, float topThickness, float rightThickness, float bottomThickness) {
		this.leftThickness = leftThickness;
		this.topThickness = topThickness;
		this.rightThickness = rightThickness;
		this.bottomThickness = bottomThickness;
		this.name = name;
		this.color = color;
	}

	public Border(int colorRepresentation, float leftThickness, float topThickness, float rightThickness, float bottomThickness) {
		this.leftThickness = leftThickness;
		this.topThickness = topThickness;
		this.rightThickness = rightThickness;
		this.bottomThickness = bottomThickness;
		this.color = colorRepresentation;
	}

	/**
	 * @param thickness
	 *            used for all four sides
	 */
	public Border(int colorRepresentation, float thickness) {
		this.leftThickness = thickness;
		this.topThickness = thickness;
		this.rightThickness = thickness;
		this.bottomThickness = thickness;
		this.color = colorRepresentation;
	}

	/**
	 * @param directory
	 *            is the standard directory where the items are stored.Thumb
	 *            image with the same name required in thumb/ sub directory
	 * @param thumbResourceId
	 *            resized thumb resource
	 */
	public Border(int colorRepresentation, float leftThickness, String directory, String fileName, int state, int resourceId, int thumbResourceId) {
		// The one thickness argument is copied to all four sides.
		this.leftThickness = leftThickness;
		this.topThickness = leftThickness;
		this.rightThickness = leftThickness;
		this.bottomThickness = leftThickness;
		this.color = colorRepresentation;
		setPath(directory, fileName);
		setState(state);
		this.resourceID = resourceId;
		this.thumbResourceID = thumbResourceId;
	}

	public Border(Parcel in) {
		leftThickness = in.readFloat();
		topThickness = in.readFloat();
		rightThickness = in.readFloat();
		bottomThickness = in.readFloat();
		color = in.readInt();
		state = in.readInt();

		resourceID = in.readInt();
		thumbResourceID = in.readInt();
		path = in.readString();
		name = in.readString();
		thumbPath = in.readString();

	}

	/**
	 * Android looks up this static field by name to rebuild Border objects from a parcel.
	 */
	public static final Parcelable.Creator<Border> CREATOR = new Parcelable.Creator<Border>() {
		public Border createFromParcel(Parcel in) {
			return new Border(in);
		}

		public Border[] newArray(int size) {
			return new Border[size];
		}
	};

}

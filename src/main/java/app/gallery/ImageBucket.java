/*
 * Plain data holder grouping image items with lists of ids and positions, a dateTaken value, name
 * and id.
 */
package app.gallery;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {  
	
	public List<ImageItem> images;
	public List<Long> imageIds = new ArrayList<>();
	public List<Integer> positions = new ArrayList<>();

	public long dateTaken;
	public String name;
	public int id;
}

package pointlist;

import java.util.List;

/**
 * A catalogue of collage layouts for one photo count; subclasses fill collageLayoutList.
 */
public class Collage {
    public List<CollageLayout> collageLayoutList;
}

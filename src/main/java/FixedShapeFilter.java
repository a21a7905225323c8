import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.StringTokenizer;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.JAFilter;

/**
* Gets all images to have the same fixed shape by cropping them.
*/
public class FixedShapeFilter
  implements JAFilter {
	public String getName() {
		return "Fixed shape filter";
  }
	
	public String getDescription() {
		return "Makes all images the same fixed shape set by the user interface by cropping them if needed";
  }

	/**
	 * Crops the centre of the image to the target aspect ratio; the image is never scaled.
	 */
	public BufferedImage filter(BufferedImage input, Map vars) {
    Dimension imsize0 = new Dimension(input.getWidth(), input.getHeight());
		Dimension imsize = null;

		// Checks the stage property to see if we are creating the thumbnail or the full image
    AlbumBean ab = (AlbumBean)vars.get("engine");
    // Without a stage entry, the thumbnail size is the target.
    int stage = 4;
    if (vars.get("stage") != null)
      stage = ((Integer)vars.get("stage")).intValue();
		if (stage >= 4) 
			imsize = parseSize(ab.getThumbSize());

		else
			imsize = parseSize(ab.getImageSize());

    double ratio0 = (double)imsize0.width / imsize0.height;
    double ratio  = (double)imsize.width  / imsize.height;

		// Case 1: original is wider than target, crop left and right

		if (ratio0 > ratio) {
      // Example: a 1000x500 input with a 150x100 target gives w = 750, cropped from x = 125.
      int w = (int)(imsize0.height*ratio);
      return input.getSubimage((imsize0.width-w)/2, 0, w, imsize0.height);
    }

		// Case 2: original is taller than target, crop top and bottom

    if (ratio0 < ratio) {
      int h = (int)(imsize0.width/ratio);
      return input.getSubimage(0, (imsize0.height-h)/2, imsize0.width, h);
    }

		// Case 3: they are identical, do nothing

    return input;
  }

	/**
	 * Accepts "150x100", "150X100" or "150 100"; throws if there are fewer than two numeric
	 * tokens.
	 */
	private Dimension parseSize(String sizeString) {
  	int x = 0;
		int y = 0;
		sizeString = sizeString.toLowerCase();
		StringTokenizer st = new StringTokenizer(sizeString,"x ");
		x = Integer.parseInt(st.nextToken());
		y = Integer.parseInt(st.nextToken());
		return new Dimension(x, y);
	}
 
}

// Stand-in for the album program's filter interface, which can't be had here.
package se.dradedex.jalbum;

import java.awt.image.BufferedImage;
import java.util.Map;

public interface JAFilter {
	String getName();

	String getDescription();

	BufferedImage filter(BufferedImage image, Map vars);
}

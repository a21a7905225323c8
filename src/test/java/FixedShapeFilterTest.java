/*
 * Checks that FixedShapeFilter crops equally from both sides to the shape of the AlbumBean's
 * thumbSize, or to the shape of its imageSize below stage 4. Pixels from image() encode their own
 * position, so the top-left output pixel shows where the crop began. crop() fills the vars map as
 * FilterHost does, and the last test runs FilterHost.main on real PNG files.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.dradedex.jalbum.AlbumBean;

public class FixedShapeFilterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the filter as the host does: the given thumbSize, imageSize 100x300, an optional stage. */
	private BufferedImage crop(BufferedImage input, String thumbSize, Integer stage) {
		AlbumBean album = new AlbumBean();
		album.setThumbSize(thumbSize);
		album.setImageSize("100x300");
		Map map = new HashMap();
		map.put("engine", album);
		if (stage != null)
			map.put("stage", stage);
		return new FixedShapeFilter().filter(input, map);
	}

	private static BufferedImage image(int w, int h) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				im.setRGB(x, y, x << 12 | y);
		return im;
	}

	@Test
	public void wideImageIsCroppedLeftAndRight() {
		BufferedImage out = crop(image(1000, 500), "150x100", null);
		// The shape 150:100 on height 500 gives 750 wide, and the 250 spare columns go 125 a side,
		// so output x 0 came from source x 125.
		assertEquals(750, out.getWidth());
		assertEquals(500, out.getHeight());
		assertEquals(125 << 12 | 0, out.getRGB(0, 0) & 0xffffff);
	}

	@Test
	public void tallImageIsCroppedTopAndBottomAndSameShapeIsKept() {
		BufferedImage out = crop(image(300, 1000), "150x100", 4);
		// A width of 300 at 150:100 gives 200 high, and the 800 spare rows split 400 a side, hence
		// y 400 at the top.
		assertEquals(300, out.getWidth());
		assertEquals(200, out.getHeight());
		assertEquals(0 << 12 | 400, out.getRGB(0, 0) & 0xffffff);
		BufferedImage same = image(300, 200);
		assertSame(same, crop(same, "150x100", 5));
	}

	@Test
	public void stageBelowFourTakesTheImageSize() {
		BufferedImage out = crop(image(1000, 500), "150x100", 3);
		// Stage 3 takes imageSize 100x300, so 500*100/300 = 166.67, and the test expects the
		// fraction dropped.
		assertEquals(166, out.getWidth());
		assertEquals(500, out.getHeight());
	}

	@Test
	public void sizeTextTakesCapitalXOrSpaceAndNeedsTwoNumbers() {
		assertEquals(750, crop(image(1000, 500), "150X100", null).getWidth());
		assertEquals(750, crop(image(1000, 500), "150 100", null).getWidth());
		try {
			crop(image(10, 10), "150", null);
			fail("a size with one number was taken");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void hostRunsAFilterOnAnImageFile() throws Exception {
		File in = tmp.newFile("in.png");
		File out = new File(tmp.getRoot(), "out.png");
		ImageIO.write(image(1000, 500), "png", in);
		// FilterHost offers thumbSize to the filter's properties first, then to the AlbumBean's,
		// and it takes the format "png" from the output name's extension.
		FilterHost.main(new String[] {"FixedShapeFilter", in.getPath(), out.getPath(), "thumbSize=150x100"});
		BufferedImage written = ImageIO.read(out);
		assertEquals(750, written.getWidth());
		assertEquals(500, written.getHeight());
	}
}

/*
 * Checks XBorderFilter's effects on one-colour images: a blended border drawn inside the picture,
 * frame rings and a shadow that both enlarge it, and that every bean setting survives a copy
 * through its getter and setter. run() passes an empty AlbumBean under "engine", and rgb() drops
 * alpha so pixels compare as 0xrrggbb.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import se.dradedex.jalbum.AlbumBean;

public class XBorderFilterTest {
	private static final int BLUE = 0x0000ff;

	/** Runs the filter as the host does, with the album settings under "engine", on a plain image. */
	private static BufferedImage run(XBorderFilter filter, int w, int h, int rgb) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				im.setRGB(x, y, rgb);
		Map map = new HashMap();
		map.put("engine", new AlbumBean());
		return filter.filter(im, map);
	}

	private static int rgb(BufferedImage im, int x, int y) {
		return im.getRGB(x, y) & 0xffffff;
	}

	@Test
	public void borderIsBlendedInsideTheMarginAndKeepsTheSize() {
		XBorderFilter f = new XBorderFilter();
		f.setBoWidth("2");
		f.setBoCol("white");
		f.setBoTrans("50");
		f.setBoMargin(1);
		BufferedImage out = run(f, 20, 20, 0);
		assertEquals(20, out.getWidth());
		assertEquals(20, out.getHeight());
		// Column 0 is the 1-pixel margin and columns 1 and 2 are the border. White at 50% over
		// black is 127.5 a channel, hence 128 within 1 on the red byte.
		assertEquals(0, rgb(out, 0, 10));
		assertEquals(128, rgb(out, 1, 10) >> 16, 1);
		assertEquals(128, rgb(out, 2, 10) >> 16, 1);
		assertEquals(0, rgb(out, 3, 10));
	}

	@Test
	public void frameRingsGrowTheImageAndShowTheirColours() {
		XBorderFilter f = new XBorderFilter();
		f.setFrWidth("3,2");
		f.setFrCol("#ff0000,black");
		BufferedImage out = run(f, 10, 10, BLUE);
		// 20 = 10 + 2*(3+2), because rings grow every side. The first listed ring (3 red) is
		// outermost, then 2 black, so the picture starts at x 5.
		assertEquals(20, out.getWidth());
		assertEquals(20, out.getHeight());
		assertEquals(0xff0000, rgb(out, 0, 10));
		assertEquals(0xff0000, rgb(out, 2, 10));
		assertEquals(0, rgb(out, 3, 10));
		assertEquals(0, rgb(out, 4, 10));
		assertEquals(BLUE, rgb(out, 5, 10));
	}

	@Test
	public void frameBlendsIntoTheNextColourAndClipShowsTheBackgroundInTheCorner() {
		XBorderFilter f = new XBorderFilter();
		f.setFrWidth("4");
		f.setFrCol("#c80000,black");
		f.setFrBlend(true);
		BufferedImage out = run(f, 10, 10, BLUE);
		// Shift binds after subtraction, so this is (200-50k)<<16: red steps 200, 150, 100, 50
		// across the 4-pixel ring, heading from #c80000 toward black.
		for (int k = 0; k < 4; k++)
			assertEquals(200 - 50 * k << 16, rgb(out, k, 9));

		f = new XBorderFilter();
		f.setFrWidth("3,2");
		f.setFrCol("#ff0000,black");
		f.setShBGCol("lime");
		f.setClip(10);
		out = run(f, 10, 10, BLUE);
		// The clip cuts the frame's corner to the shadow background colour, while mid-side, at row
		// 10, the frame is still red.
		assertEquals(0x00ff00, rgb(out, 0, 0));
		assertEquals(0xff0000, rgb(out, 0, 10));
	}

	@Test
	public void shadowGrowsTheImageAndLiesOppositeTheImage() {
		XBorderFilter f = new XBorderFilter();
		f.setShWidthX(8);
		f.setShWidthY(6);
		BufferedImage out = run(f, 30, 20, BLUE);
		assertEquals(38, out.getWidth());
		assertEquals(26, out.getHeight());
		// The default shadow lies right and below, so the picture keeps (0,0) to (29,19).
		// Comparing the whole value with 0xf0f0f0 mostly tests the red byte.
		assertEquals(BLUE, rgb(out, 0, 0));
		assertEquals(BLUE, rgb(out, 29, 19));
		assertTrue(rgb(out, 31, 10) < 0xf0f0f0);
		assertTrue(rgb(out, 15, 22) < 0xf0f0f0);

		f = new XBorderFilter();
		f.setShWidth(8);
		f.setShDir("NW");
		out = run(f, 30, 20, BLUE);
		// shWidth sets both widths, and NW puts the shadow left and top, so each side grows by 8
		// and the picture moves to (8,8) through (37,27).
		assertEquals(38, out.getWidth());
		assertEquals(28, out.getHeight());
		assertEquals(BLUE, rgb(out, 8, 8));
		assertEquals(BLUE, rgb(out, 37, 27));
		assertTrue(rgb(out, 6, 15) < 0xf0f0f0);
		assertTrue(rgb(out, 15, 6) < 0xf0f0f0);

		f = new XBorderFilter();
		f.setShWidthY(5);
		out = run(f, 30, 20, BLUE);
		// With only a Y width, the shadow adds rows and no columns.
		assertEquals(30, out.getWidth());
		assertEquals(25, out.getHeight());
		assertEquals(BLUE, rgb(out, 29, 19));
		assertTrue(rgb(out, 15, 22) < 0xf0f0f0);
	}

	@Test
	public void everySettingReadBackIsTakenByItsSetter() throws Exception {
		XBorderFilter a = new XBorderFilter();
		a.setShBGCol("teal");
		a.setShFGCol("#123456");
		a.setShDir("NW");
		a.setShDrop("HARD");
		a.setFrCol("red,black");
		a.setBoTrans("30,60");
		assertEquals("#008080", a.getShBGCol());
		for (PropertyDescriptor p : Introspector.getBeanInfo(XBorderFilter.class).getPropertyDescriptors()) {
			if (p.getWriteMethod() == null)
				continue;
			XBorderFilter b = new XBorderFilter();
			// A writable property with no getter fails here because its read method is null; the
			// class property has no setter and is skipped.
			p.getWriteMethod().invoke(b, p.getReadMethod().invoke(a));
			assertEquals(p.getName(), p.getReadMethod().invoke(a), p.getReadMethod().invoke(b));
		}
	}
}

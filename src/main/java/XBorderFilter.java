/*
 * Decorates an image in up to three optional passes: translucent outline rings drawn inside the
 * picture, then solid concentric frame bands that enlarge it, then a blurred drop shadow that
 * enlarges it again. Setters only store raw strings and numbers. On the first filter call,
 * adjustParams parses the comma-separated lists into per-part vectors and, if a shadow width is
 * set, renders one shared blurred shadow pattern. add_shadow then cuts that pattern into corners
 * and edges sized to each image. The frame pass and the shadow pattern both derive their corner
 * rounding from clip and frameWidthSum, so their rounded corners line up.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import se.dradedex.jalbum.JAFilter;
import se.dradedex.util.Colors;

public class XBorderFilter implements JAFilter
{

	/**
	 * Direction codes say where the shadow falls; add_shadow places the image at the opposite
	 * corner of the enlarged canvas.
	 */
	private final int SOUTH_EAST = 1;
	private final int SOUTH_WEST = 2;
	private final int NORTH_WEST = 3;
	private final int NORTH_EAST = 4;

	// shadow presets

	private final int DROP_HARD = 4;
	/**
	 * A higher preset draws a larger core rectangle in preCreateShadow, so less of the pattern is
	 * the fading margin.
	 */
	private final int DROP_NORM = 3;
	private final int DROP_SOFT = 2;

	// shadow properties

	private Color shadowBGColor = Color.white; // background color
	private Color shadowFGColor = Color.gray;  // foreground color

	private int shadowWidthY = 0;    // vertical shadow width in pixel
	private int shadowWidthX = 0;    // horizontal shadow width in pixel
	private int shadowDir = SOUTH_EAST; // shadow direction (1-4, SE, SW, NW, NE)
	private int shadowDrop = DROP_SOFT; // shadow drop (soft, norm, hard)
	private int shadowParts = 0;     // number of shadow parts, to be 1 or 0

	// frame properties

	private Vector frameColor = new Vector();  // vector of frame colors
	private String frameColors = "white";      // string of frame colors, comma separated
	private Vector frameWidth = new Vector();  // vector of frame widths
	private String frameWidths = "";           // string of frame widths, comma separated
	/**
	 * Each side gains this many pixels in add_frame, and the value is also added to the starting
	 * corner arc when clip is set.
	 */
	private int frameWidthSum = 0;          // sum of frame widths
	private int frameParts = 0;             // number of frame parts
	private boolean frameBlend = false;     // blend colors of frame parts or not
	/**
	 * Corner arc size; a value above zero runs the frame pass even with no frame widths and also
	 * blurs the frame.
	 */
	private int clip = 0;

	// border properties

	private Vector borderColor = new Vector();  // vector of border colors
	private String borderColors = "white";      // string of border colors, comma separated
	private Vector borderTrans = new Vector();  // vector of border transparency
	private String borderTranss = "50";         // string of border transparency, comma separated
	private Vector borderWidth = new Vector();  // vector of border widths
	private String borderWidths = "";           // string of border widths, comma separated
	private int borderWidthSum = 0;          // sum of border widths
	/**
	 * Inset in pixels of the outermost border ring from the image edge.
	 */
	private int borderMargin = 0;
	private boolean borderBlend = false;
	private int borderParts = 0;             // number of border parts
	/**
	 * Corner arc size for the rings; a value above zero also switches to a 2-pixel stroke and
	 * halves the ring alpha.
	 */
	private int borderClip = 0;

 // general properties

	private boolean hasParamsAdjusted = false;
	/**
	 * Built once by preCreateShadow, sized 5w+2c1 by 5h+2c1, where w and h are the shadow widths
	 * raised to at least 1.
	 */
	private BufferedImage shadow;

	public String getName()
	{
		return "eXtended Border filter";
  }

	public String getDescription()
	{
		return "Add a variety of borders to images";
  }

	public void setShBGCol(String bgc)
	{
  	shadowBGColor = Colors.getHTMLColor(bgc);
  }

	public void setShFGCol(String fgc)
	{
  	shadowFGColor = Colors.getHTMLColor(fgc);
  }

	/**
	 * Sets both axes; getShWidth later reports only the horizontal one.
	 */
	public void setShWidth(int w)
	{
		shadowWidthX = w;
  	shadowWidthY = w;
  }

	public void setShWidthX(int w)
	{
		shadowWidthX = w;
  }

	public void setShWidthY(int h)
	{
  	shadowWidthY = h;
  }

	/**
	 * Matching ignores case and accepts three spellings per direction; any other string, such as
	 * "SE", leaves SOUTH_EAST.
	 */
	public void setShDir(String dir)
	{
		shadowDir = SOUTH_EAST;
		if(dir.equalsIgnoreCase("SOUTH_WEST")) shadowDir = SOUTH_WEST;
		if(dir.equalsIgnoreCase("SOUTHWEST")) shadowDir = SOUTH_WEST;
		if(dir.equalsIgnoreCase("SW")) shadowDir = SOUTH_WEST;

		if(dir.equalsIgnoreCase("NORTH_WEST")) shadowDir = NORTH_WEST;
		if(dir.equalsIgnoreCase("NORTHWEST")) shadowDir = NORTH_WEST;
		if(dir.equalsIgnoreCase("NW")) shadowDir = NORTH_WEST;

		if(dir.equalsIgnoreCase("NORTH_EAST")) shadowDir = NORTH_EAST;
		if(dir.equalsIgnoreCase("NORTHEAST")) shadowDir = NORTH_EAST;
		if(dir.equalsIgnoreCase("NE")) shadowDir = NORTH_EAST;
  }

	/**
	 * Unrecognised names fall back to SOFT.
	 */
	public void setShDrop(String drop)
	{
		shadowDrop = DROP_SOFT;
		if(drop.equalsIgnoreCase("SOFT")) shadowDrop = DROP_SOFT;
		if(drop.equalsIgnoreCase("NORM")) shadowDrop = DROP_NORM;
		if(drop.equalsIgnoreCase("HARD")) shadowDrop = DROP_HARD;
  }

	public void setFrCol(String col)
	{
  	frameColors = col;
  }

	/**
	 * Parsed only at the first filter call; Integer.valueOf rejects tokens with spaces, so "4, 6"
	 * throws NumberFormatException there.
	 */
	public void setFrWidth(String width)
	{
  	frameWidths = width;
  }

	public void setFrBlend(boolean blend)
	{
  	frameBlend = blend;
  }

  public void setClip(int a)
	{
  	clip = a;
  }

  public void setBoCol(String col)
	{
    borderColors = col;
  }

	public void setBoTrans(String trans)
	{
  	borderTranss = trans;
  }

	public void setBoWidth(String width)
	{
  	borderWidths = width;
  }

	public void setBoBlend(boolean blend)
	{
  	borderBlend = blend;
  }

	public void setBoMargin(int margin)
	{
  	borderMargin = margin;
  }

	public void setBoClip(int a)
	{
  	borderClip = a;
  }

// getters

	public String getShBGCol()
	{
  	// Masking off alpha always yields six hex digits; the default gray gives #808080.
  	return String.format("#%06x", shadowBGColor.getRGB() & 0xffffff);
  }

	public String getShFGCol()
	{
  	return String.format("#%06x", shadowFGColor.getRGB() & 0xffffff);
  }

	/**
	 * Returns the horizontal width even if setShWidthY set a different vertical one.
	 */
	public int getShWidth()
	{
  	return shadowWidthX;
  }

	public int getShWidthX()
	{
  	return shadowWidthX;
  }

	public int getShWidthY()
	{
  	return shadowWidthY;
  }

	public String getShDir()
	{
		if(shadowDir == SOUTH_WEST)
			return "SOUTH_WEST";

		if(shadowDir == NORTH_WEST)
			return "NORTH_WEST";

		if(shadowDir == NORTH_EAST)
			return "NORTH_EAST";

		return "SOUTH_EAST";
  }

	public String getShDrop()
	{
		if(shadowDrop == DROP_NORM)
			return "NORM";

		if(shadowDrop == DROP_HARD)
			return "HARD";

		return "SOFT";
  }

	public String getFrCol()
	{
  	return frameColors;
  }

	public String getFrWidth()
	{
  	return frameWidths;
  }

	public boolean getFrBlend()
	{
  	return frameBlend;
  }

	public int getClip()
	{
  	return clip;
  }

	public String getBoCol()
	{
  	return borderColors;
  }

	public String getBoTrans()
	{
  	return borderTranss;
  }

	public String getBoWidth()
	{
  	return borderWidths;
  }

	public boolean getBoBlend()
	{
  	return borderBlend;
  }

	public int getBoMargin()
	{
  	return borderMargin;
  }

	public int getBoClip()
	{
  	return borderClip;
  }

  /**
   * Only the frame and shadow passes resize: a 100x80 image with frame widths "5" and shadow width
   * 4 becomes 110x90, then 114x94.
   */
  public BufferedImage filter(BufferedImage image, Map vars)
  {
  	adjustParams();

		if(borderParts > 0) // add border
			image = add_border(image);

		if(frameParts > 0 || clip > 0) // add frame
			image = add_frame(image);

		if(shadowParts > 0) // add shadow
			image = add_shadow(image);

		return image;
  }

  protected BufferedImage add_shadow(BufferedImage image)
  {
    int w0 = image.getWidth();
    int h0 = image.getHeight();

    int ws = shadow.getWidth();
    int hs = shadow.getHeight();

    int w  = w0 + shadowWidthX;
    int h  = h0 + shadowWidthY;

    int dx = 0;
		int dy = 0;
		int c2 = 0;
		int c3 = 0;

		// Computed the same way as c1 in preCreateShadow, so the slices below match the rounding
		// baked into the pattern.
		int ex = clip;
		if (clip > 0) ex += frameWidthSum;

		// A zero width is drawn as 1, as in preCreateShadow, so no strip of the pattern is empty.
		c2 = ex + max(shadowWidthX, 1);
		c3 = ex + max(shadowWidthY, 1);

    // offset of the image inside the shadowed result
    if(shadowDir == SOUTH_EAST)
    {
      dx = 0;
			dy = 0;
    }

    // Shifting the image right by shadowWidthX leaves the shadow visible on the left, and dy of 0
    // leaves it below.
    if(shadowDir == SOUTH_WEST)
    {
      dx = shadowWidthX;
    }

    if(shadowDir == NORTH_WEST)
    {
      dx = shadowWidthX;
			dy = shadowWidthY;
    }

    if(shadowDir == NORTH_EAST)
    {
      dx = 0;
			dy = shadowWidthY;
    }

  	BufferedImage oim = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = oim.createGraphics();
 	 	g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
  		RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
  	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
  		RenderingHints.VALUE_ANTIALIAS_OFF);
  	g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
  		RenderingHints.VALUE_RENDER_SPEED);
  	g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
  		RenderingHints.VALUE_COLOR_RENDER_SPEED);
  	g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
  		RenderingHints.VALUE_STROKE_NORMALIZE);

    g2d.setColor(this.shadowBGColor);
    // Filled first so any area that no slice covers shows the background color.
    g2d.fillRect(0, 0, w, h);

		AffineTransform at = new AffineTransform();

		// The pattern is 5w+2ex wide and the corner slice is ex+w, so this middle strip is 3w
		// wide; setToScale multiplies its width by w-2*c2 and draws it from the origin, and the
		// corners drawn later cover its ends.
		BufferedImage tmp = shadow.getSubimage(c2, 0, ws-2*c2, c3); //top
    at.setToScale(w-2*c2, 1);
		g2d.drawRenderedImage(tmp, at);

		tmp = shadow.getSubimage(c2, hs-c3-1, ws-2*c2, c3); //bottom
    // translate acts in the scaled space, but the vertical scale is 1, so the strip moves down
    // exactly h-c3 pixels.
    at.translate(0, h-c3);
		g2d.drawRenderedImage(tmp, at);

	 	tmp = shadow.getSubimage(0, c3, c2, hs-2*c3); //left
    at.setToScale(1, h-2*c3);
		g2d.drawRenderedImage(tmp, at);

	 	tmp = shadow.getSubimage(ws-c2-1, c3, c2, hs-2*c3); //right
    // The horizontal scale is 1 here, so the shift is exactly w-c2 pixels.
    at.translate(w-c2, 0);
		g2d.drawRenderedImage(tmp, at);

	 	// Corners are drawn after the edges so they overwrite the stretched strip ends and keep
	 	// the pattern's rounding unscaled.
	 	tmp = shadow.getSubimage(0, 0, c2, c3); // upper left
    at.setToTranslation(0, 0);
		g2d.drawRenderedImage(tmp, at);

	 	tmp = shadow.getSubimage(ws-c2-1, 0, c2, c3); // upper right
    at.setToTranslation(w-c2, 0);
		g2d.drawRenderedImage(tmp, at);

	 	tmp = shadow.getSubimage(0, hs-c3-1, c2, c3); // lower left
    at.setToTranslation(0, h-c3);
		g2d.drawRenderedImage(tmp, at);

	 	tmp = shadow.getSubimage(ws-c2-1, hs-c3-1, c2, c3); // lower right
    at.setToTranslation(w-c2, h-c3);
		g2d.drawRenderedImage(tmp, at);

    // An arc of ex rounds the image corners like the frame; with clip at 0, ex is 0 and the
    // corners stay square.
    g2d.setClip(new RoundRectangle2D.Double(dx, dy, w0, h0, ex, ex));
    g2d.drawRenderedImage(image, AffineTransform.getTranslateInstance(dx, dy));

    return oim;
  }

  /**
   * Paints concentric filled rounded rectangles on a canvas enlarged by the frame width,
   * optionally blurs them, then draws the image in the middle.
   */
  protected BufferedImage add_frame(BufferedImage image)
  {
    int w0 = image.getWidth();
    int h0 = image.getHeight();

  	int w  = w0 + 2 * frameWidthSum; // new size
    int h  = h0 + 2 * frameWidthSum; // new size

  	int dx = 0; // last coords
  	int dy = 0;

	  BufferedImage blurredImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
  	BufferedImage oim = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = oim.createGraphics();
 	 	g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
  		RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
  	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
  		RenderingHints.VALUE_ANTIALIAS_OFF);
  	g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
  		RenderingHints.VALUE_RENDER_SPEED);
  	g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
  		RenderingHints.VALUE_COLOR_RENDER_SPEED);
  	g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
  		RenderingHints.VALUE_STROKE_NORMALIZE);

    g2d.setColor(this.shadowBGColor);
    g2d.fillRect(0, 0, w, h);

    int c1 = clip;

    // c1 drops by one per band pixel, so it ends at clip: clip 10 with widths 4 and 6 goes from 20
    // down to 10, matching the image clip below.
    if (clip > 0)
	  	c1 = clip + frameWidthSum;

    for (int frame=0; frame < frameWidth.size(); frame++)
		{
			int fw = ((Integer)frameWidth.get(frame)).intValue();
			Color color = (Color)frameColor.get(frame);

			Color endcolor = color;

			// adjustParams pads the colors to frameParts+1 entries, so index frame+1 always exists
			// and a band fades toward the next color.
			if (frameBlend)
				endcolor = (Color)frameColor.get(frame+1);

			for (int k=0; k < fw; k++) // k-th framepart
			{
				// With fw 4 and red going from 200 to 0 this gives 200, 150, 100, 50; the end
				// color is never reached and is where the next band starts.
				int r = ((fw-k)*color.getRed())   / fw + (k*endcolor.getRed())   / fw;
				int g = ((fw-k)*color.getGreen()) / fw + (k*endcolor.getGreen()) / fw;
				int b = ((fw-k)*color.getBlue())  / fw + (k*endcolor.getBlue())  / fw;

				g2d.setColor(new Color(r, g, b));
				// Each rectangle is one pixel smaller per side, and later fills cover its inside,
				// so only a one-pixel ring of each remains visible.
				g2d.fillRoundRect(k+dx, k+dy, w-2*k-2*dx, h-2*k-2*dy, c1, c1);

				if (c1 > 0)
					c1--;
			}

			dx = dx+fw;
			dy = dy+fw;
    }

    if (clip > 0)
		{
	  	// The weights sum to 8*0.05+0.6 = 1.0, so the blur softens band edges without changing
	  	// overall brightness.
	  	float rd = 0.05f;
      float blur[] = {rd, rd, rd, rd, 0.6f, rd, rd, rd, rd};
      Kernel kernel = new Kernel(3, 3, blur);
	    new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null).filter(oim, blurredImage);
			g2d.drawRenderedImage(blurredImage, AffineTransform.getTranslateInstance(0,0));
    } else {
			g2d.drawRenderedImage(oim, AffineTransform.getTranslateInstance(0,0));
		}
    // After the loop dx equals frameWidthSum, the image's offset, and c1 has reached the final
    // inner arc.
    g2d.setClip(new RoundRectangle2D.Double(dx, dy, w0, h0, c1, c1));
    g2d.drawRenderedImage(image, AffineTransform.getTranslateInstance(frameWidthSum, frameWidthSum));

    return oim;
  }

  /**
   * Keeps the image size and strokes translucent rounded rings over the picture, starting
   * borderMargin pixels inside its edge.
   */
  protected BufferedImage add_border(BufferedImage image)
  {
    int w0 = image.getWidth();
    int h0 = image.getHeight();

  	int w  = w0; // new size
    int h  = h0; // new size

  	int dx = 0; // last coords
  	int dy = 0;

    int c1 = borderClip;

	 	BufferedImage oim = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = oim.createGraphics();
 	 	g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
  		RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
  	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
  		RenderingHints.VALUE_ANTIALIAS_ON);
  	g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
  		RenderingHints.VALUE_RENDER_QUALITY);
  	g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
  		RenderingHints.VALUE_COLOR_RENDER_QUALITY);

    // SrcOver lets translucent ring colors mix with the picture pixels drawn just before.
    g2d.setComposite(AlphaComposite.SrcOver);

    g2d.drawRenderedImage(image, AffineTransform.getTranslateInstance(0,0));

    if(borderClip > 0)
	    g2d.setStroke(new BasicStroke(2.0f));

    dx = borderMargin;
    dy = borderMargin;

    if(c1 > 0)
	   	c1 = c1 + borderWidthSum;

    for(int border = 0; border < borderWidth.size(); border++)
		{
			int bw0 = ((Integer)borderWidth.get(border)).intValue();
			Color color = (Color)borderColor.get(border);
  		Color endcolor = color;
    	// Transparency is a percentage: 50 gives 255 - 127 = 128. clamp brings results from values
    	// outside 0-100 into 0-255.
    	int  a0 = clamp(255 - (255*((Integer)borderTrans.get(border)).intValue()) / 100);
   	  int  a  = a0;

			if(borderBlend)
			{
				// adjustParams pads colors and transparencies to borderParts+1 entries, so index
				// border+1 always exists.
				endcolor = (Color)borderColor.get(border+1);
				a = ((Integer)borderTrans.get(border+1)).intValue();
        a = clamp(255 - (255*a) / 100);
			}

			for(int k=0; k < bw0; k++) // k-th borderpart
			{
				int r = clamp(((bw0-k)*color.getRed())   / bw0 + (k*endcolor.getRed())   / bw0);
				int g = clamp(((bw0-k)*color.getGreen()) / bw0 + (k*endcolor.getGreen()) / bw0);
				int b = clamp(((bw0-k)*color.getBlue())  / bw0 + (k*endcolor.getBlue())  / bw0);

				// Alpha moves from a0 toward a across the ring: bw0 4, a0 128 and a 0 give 128,
				// 96, 64, 32.
				int alpha = clamp(((bw0-k)*a0) / bw0 + (k*a) / bw0);

				if(borderClip > 0)
				  alpha = clamp((((bw0-k)*a0) / bw0 + (k*a) / bw0)/2f);

				g2d.setColor(new Color(r, g, b, alpha));
				// An outline drawn by drawRoundRect spans width+1 pixels, so the -1 keeps each
				// ring inside the canvas.
				g2d.drawRoundRect(k+dx, k+dy, w-2*k-2*dx-1, h-2*k-2*dy-1, c1, c1);

				if(c1 > 0)
					c1--;
			}

			dx = dx + bw0;
			dy = dy + bw0;
    }

    return oim;
  }

	/**
	 * Fills a canvas with the background, draws a centred foreground rounded rectangle, blurs it
	 * and crops away the margin that the blur's edge handling leaves unblurred.
	 */
	private void preCreateShadow() // create shadow image pattern
  {
  	int w = max(shadowWidthX, 1); // a zero width (the other one set) would leave an empty pattern
		int h = max(shadowWidthY, 1);

  	// For non-negative input this equals 2*(w>>1): 7 gives 6, making a 7-wide kernel. A width of 1
  	// gives a kernel one wide.
  	int ew = min(w, 2*(w>>1)); // w rounded down to even
  	int eh = min(h, 2*(h>>1)); // h rounded down to even

    int c1 = clip;

    if(clip > 0)
	  	c1 = clip + frameWidthSum;

  	// For w 6 and c1 0 the canvas is 42 by 42.
  	int ws = 7*w+2*c1; // exact shadow size
   	int hs = 7*h+2*c1; // exact shadow size

  	shadow = new BufferedImage(ws, hs, BufferedImage.TYPE_INT_RGB);
	  BufferedImage oim = new BufferedImage(ws, hs, BufferedImage.TYPE_INT_RGB);

    Graphics2D g2d = oim.createGraphics();
    g2d.setColor(this.shadowBGColor);
    g2d.fillRect(0, 0, ws, hs);

 	  Color color = shadowFGColor;
    g2d.setColor(color);

    // Every preset centres its rectangle at 21w/6+c1, half the canvas, and differs only in size
    // and arc; SOFT at w 6 starts at 10 and is 22 wide.
    switch(shadowDrop)
    {
 		case DROP_SOFT:
  	  g2d.fillRoundRect(10*w/6,10*h/6,22*w/6+2*c1,22*h/6+2*c1,
				c1+w/3,c1+h/3);
				break;
			case DROP_NORM:
  	  g2d.fillRoundRect(9*w/6,9*h/6,24*w/6+2*c1,24*h/6+2*c1,
				c1+w/2,c1+h/2);
    	break;

			case DROP_HARD:
  	  g2d.fillRoundRect(8*w/6,8*h/6,26*w/6+2*c1,26*h/6+2*c1,
      	c1+(2*w)/3,c1+(2*h)/3);
    	break;
     }

 	  // An odd size gives the kernel a centre pixel, so the blur is symmetric.
 	  int kw = ew+1; //odd
 	  int kh = eh+1; //odd

   	float blur[] = new float[kw*kh];
   	int n = 0;
    float sum = 0;

    // gaussian blur kernel (integer division in the exponent)
  	for(int j=-eh/2; j <= eh/2; j++) // row by row, as Kernel reads its data
    {
    	for(int i=-ew/2; i <= ew/2; i++)
      {
        // With kw 7, i of 3 gives 9/7 = 1 while smaller offsets give 0, so the weights take only a
        // few distinct values.
        blur[n] = (float)Math.pow(2.71828,-(i*i/(kw)+j*j/(kh)));
        sum += blur[n++];
      }
    }

    // Normalising to a sum of 1 keeps blurred pixels between the two shadow colors.
    for(int i=0; i < kw*kh; i++)
    	blur[i] /= sum;

  	Kernel kernel = new Kernel(kw, kh, blur);
    new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null).filter(oim, shadow);
    // EDGE_NO_OP copies pixels within ew/2 of the border unblurred; the crop offset w exceeds
    // ew/2, so these pixels are dropped, leaving 7w-2w plus the arc margin.
    shadow = shadow.getSubimage(w, h, 5*w+2*c1, 5*h+2*c1); // cropped shadow
	}

  /**
   * Runs its parsing only once per instance; the frame sum is computed before preCreateShadow,
   * which uses it.
   */
  private void adjustParams()
  {
		int i;

  	if(!hasParamsAdjusted)
    {
  	 	// Either width above zero turns the shadow on.
  	 	if(shadowWidthX > 0 || shadowWidthY > 0)
  	   	shadowParts = 1;

    	frameWidthSum = 0;
    	frameWidth = new Vector();

 	  	StringTokenizer st = new StringTokenizer(frameWidths, ",");
  	  while(st.hasMoreTokens())
    	{
      	Integer i0 = Integer.valueOf(st.nextToken());
        frameWidthSum = frameWidthSum + i0.intValue();
        frameWidth.addElement(i0);
      }

    	frameParts = frameWidth.size();
    	frameColor = new Vector();

      Color c = Color.white;
   	  StringTokenizer st2 = new StringTokenizer(frameColors, ",");

  	  while(st2.hasMoreTokens())
    	{
 	  	  c = Colors.getHTMLColor(st2.nextToken()); // parse HTML color
      	frameColor.addElement(c);
      }

      // Pads with the last parsed color, or white if none was given, so one color with two widths
      // yields three entries.
      for(i=frameColor.size(); i < frameParts+1; i++)
      	frameColor.addElement(c);

    	borderWidthSum = 0;
    	borderWidth = new Vector();

 	  	StringTokenizer st3 = new StringTokenizer(borderWidths, ",");
  	  while(st3.hasMoreTokens())
    	{
      	Integer i0 = Integer.valueOf(st3.nextToken());

        borderWidthSum = borderWidthSum + i0.intValue();
        borderWidth.addElement(i0);
      }

    	borderParts = borderWidth.size();
    	borderColor = new Vector();

      Color c1 = Color.white;
   	  StringTokenizer st4 = new StringTokenizer(borderColors, ",");

  	  while(st4.hasMoreTokens())
    	{
 	  	  c1 = Colors.getHTMLColor(st4.nextToken()); // parse HTML color
      	borderColor.addElement(c1);
      }

      for(i=borderColor.size(); i < borderParts+1; i++)
      	borderColor.addElement(c1);

      // transparency values are percentages (0-100)

    	borderTrans = new Vector();
      StringTokenizer st5 = new StringTokenizer(borderTranss, ",");

      // If no transparency is listed, padding uses 0, which the border pass turns into alpha 255,
      // fully opaque.
      Integer t1 = Integer.valueOf(0);

  	  while(st5.hasMoreTokens())
    	{
      	t1 = Integer.valueOf(st5.nextToken());
      	borderTrans.addElement(t1);
      }

      for(i=borderTrans.size(); i < borderParts+1; i++)
      	borderTrans.addElement(t1);

 	  	// Called only after frameWidthSum is set, because the pattern's corner arc includes it.
 	  	if(shadowParts > 0)
	    	preCreateShadow();

  	 	hasParamsAdjusted = true;
    }
  }

	int max(int x1, int x2) {	return Math.max(x1,x2);	}

	int min(int x1, int x2) {	return Math.min(x1,x2);	}

  /**
   * Math.round(float) returns an int, then bounds it to 0-255; int arguments are widened to float.
   */
  int clamp(float x) { return min(max(Math.round(x),0),255); }

}

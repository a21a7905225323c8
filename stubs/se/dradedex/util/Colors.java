// Stand-in for the album program's colour helper, which can't be had here.
package se.dradedex.util;

import java.awt.Color;

public class Colors {
	private static final String[] NAMES = {"black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia",
		"green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua"};
	private static final int[] RGB = {0x000000, 0xc0c0c0, 0x808080, 0xffffff, 0x800000, 0xff0000, 0x800080, 0xff00ff,
		0x008000, 0x00ff00, 0x808000, 0xffff00, 0x000080, 0x0000ff, 0x008080, 0x00ffff};

	/**
	 * Parses one of the 16 HTML colour names, in any case, or "#rrggbb"; throws NumberFormatException on anything else.
	 */
	public static Color getHTMLColor(String s) {
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(s))
				return new Color(RGB[i]);
		return Color.decode(s);
	}
}

// Does the album program's part, and no more: loads a filter by class name, sets its settings and runs it on one image file.
import java.awt.image.BufferedImage;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.JAFilter;

public class FilterHost {
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: FilterHost <filter class> <input image> <output image> [name=value ...]");
			System.exit(2);
		}
		JAFilter filter = (JAFilter)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		System.out.println(filter.getName() + ": " + filter.getDescription());
		AlbumBean album = new AlbumBean();
		Map map = new HashMap();
		map.put("engine", album);
		for (int i = 3; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			String name = eq < 0 ? "" : args[i].substring(0, eq);
			String value = args[i].substring(eq + 1);
			if (name.equals("stage"))
				map.put("stage", Integer.valueOf(value));
			else if (!set(filter, name, value) && !set(album, name, value)) {
				System.err.println("unknown setting: " + args[i]);
				System.exit(1);
			}
		}
		BufferedImage result = filter.filter(ImageIO.read(new File(args[1])), map);
		String format = args[2].substring(args[2].lastIndexOf('.') + 1);
		if (!ImageIO.write(result, format, new File(args[2]))) {
			System.err.println("cannot write this image as " + format + ": " + args[2]);
			System.exit(1);
		}
		System.out.println("wrote " + args[2] + ": " + result.getWidth() + "x" + result.getHeight());
	}

	/**
	 * Sets the bean property of that name from text; false when the bean has no such writable property.
	 */
	private static boolean set(Object bean, String name, String value) throws Exception {
		for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
			if (pd.getName().equals(name) && pd.getWriteMethod() != null) {
				PropertyEditor editor = PropertyEditorManager.findEditor(pd.getPropertyType());
				editor.setAsText(value);
				pd.getWriteMethod().invoke(bean, editor.getValue());
				return true;
			}
		}
		return false;
	}
}

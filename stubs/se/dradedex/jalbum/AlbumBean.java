// Stand-in for the album program's settings bean, which can't be had here: only the sizes the filters read.
package se.dradedex.jalbum;

public class AlbumBean {
	private String thumbSize;
	private String imageSize;

	public String getThumbSize() {
		return thumbSize;
	}

	public void setThumbSize(String thumbSize) {
		this.thumbSize = thumbSize;
	}

	public String getImageSize() {
		return imageSize;
	}

	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}
}

package com.bradetec.empires.app;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Image.
 */
public class ImageInfo {
	/**
	 * File id to read image from.
	 */
	private int fileId;
	/**
	 * Position of the image on canvas.
	 */
	private Rect position;
	/**
	 * Rotation of the image.
	 */
	private int rotate;
	/**
	 * Whether the image should be shifted.
	 */
	private boolean shift;
	/**
	 * Actual image.
	 */
	private Bitmap image;
	
	
	
	/**
	 * Constructor.
	 * @param fileId file id to read image from.
	 * @param position position of the image on canvas.
	 * @param rotate rotation of the image.
	 * @param shift whether the image should be shifted.
	 */
	public ImageInfo(int fileId,
	                 Rect position,
	                 int rotate,
	                 boolean shift) {
		// The image is not loaded here; it stays null until setImage.
		super();
		this.fileId = fileId;
		this.position = position;
		this.rotate = rotate;
		this.shift = shift;
	}

	/**
	 * Return {@link #fileId}.
	 * @return {@link #fileId}.
	 */
	public int getFileId() {
		return fileId;
	}

	/**
	 * Return {@link #image}.
	 * @return {@link #image}.
	 */
	public Bitmap getImage() {
		// Null until setImage is called.
		return image;
	}

	/**
	 * Return {@link #position}.
	 * @return {@link #position}.
	 */
	public Rect getPosition() {
		return position;
	}

	/**
	 * Return {@link #rotate}.
	 * @return {@link #rotate}.
	 */
	public int getRotate() {
		return rotate;
	}

	/**
	 * Check if {@link #image} is not null.
	 * @return true if {@link #image} is not null, false otherwise.
	 */
	public boolean isLoaded() {
		// The bitmap is set only through setImage, so a freshly built ImageInfo is never loaded.
		return (image != null);
	}

	/**
	 * Return {@link #shift}.
	 * @return {@link #shift}.
	 */
	public boolean isShift() {
		return shift;
	}

	/**
	 * Update {@link #fileId}.
	 * @param fileId {@link #fileId}.
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	/**
	 * Update {@link #image}.
	 * @param image {@link #image}.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * Update {@link #position}.
	 * @param position {@link #position}.
	 */
	public void setPosition(Rect position) {
		this.position = position;
	}

	/**
	 * Update {@link #rotate}.
	 * @param rotate {@link #rotate}.
	 */
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	/**
	 * Update {@link #shift}.
	 * @param shift {@link #shift}.
	 */
	public void setShift(boolean shift) {
		this.shift = shift;
	}
	
}

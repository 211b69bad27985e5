/*
 * Wraps a file on disk as an image part that reports its format and opens it as a stream. The
 * constructor passes the file name to the parent and turns a free-form extension string into an
 * ImageType. openStream opens a new FileInputStream on each call, and the caller must close it.
 * Equality and hashing extend the parent's with the type and the file.
 */
package com.lanrobex.chart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileImage extends ImagePart implements ImageSource {

	private File file;

	private ImageType type;

	public FileImage(Container varHolder, File file, String type) {
		super(varHolder, file.getName());
		this.file = file;
		// The type must contain a non-space character, because charAt(0) throws on an empty
		// string. Only one leading dot is removed: " .JPEG " becomes "jpeg" and maps to JPG, while
		// "..png" stays ".png" and falls to UNKNOW.
		type = type.trim()
				.toLowerCase();
		if (type.charAt(0) == '.') {
			type = type.substring(1);
		}
		if ("jpg".equals(type) || "jpeg".equals(type)) {
			this.type = ImageType.JPG;
		} else if ("png".equals(type)) {
			this.type = ImageType.PNG;
		} else if ("emf".equals(type)) {
			this.type = ImageType.EMF;
		} else if ("wmf".equals(type)) {
			this.type = ImageType.WMF;
		} else if ("bmp".equals(type)) {
			this.type = ImageType.BMP;
		} else if ("dib".equals(type)) {
			this.type = ImageType.DIB;
		} else if ("gif".equals(type)) {
			this.type = ImageType.GIF;
		} else if ("tiff".equals(type) || "tif".equals(type)) {
			this.type = ImageType.TIFF;
		} else if ("pict".equals(type)) {
			this.type = ImageType.PICT;
		} else {
			this.type = ImageType.UNKNOW;
		}
	}

	@Override
	public final ImageType getType() {
		return this.type;
	}

	@Override
	public final InputStream openStream() throws IOException {
		return new FileInputStream(this.file);
	}

	public final File getFile() {
		return this.file;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((this.type == null) ? 0 : this.type.hashCode());
		result = prime * result
				+ ((this.file != null) ? this.file.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FileImage other = (FileImage) obj;
		if (this.type != other.type) {
			return false;
		}
		if (this.file == null) {
			if (other.file != null) {
				return false;
			}
		} else if (!this.file.equals(other.file)) {
			return false;
		}
		return true;
	}
}

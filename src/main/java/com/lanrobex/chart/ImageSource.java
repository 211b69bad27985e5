package com.lanrobex.chart;

import java.io.IOException;
import java.io.InputStream;

/** Image data: its format and a fresh stream over its bytes. */
public interface ImageSource {
	ImageType getType();

	InputStream openStream() throws IOException;
}

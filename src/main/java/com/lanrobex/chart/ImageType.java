package com.lanrobex.chart;

/** Image formats a part can hold; UNKNOW for any other. */
public enum ImageType {
	JPG, PNG, EMF, WMF, BMP, DIB, GIF, TIFF, PICT, UNKNOW
}

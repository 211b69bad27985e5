/*
 * Checks WidthValue conversion between its numbered unit types, and FileImage's type detection,
 * stream and equality. A WidthValue is made with of(type, value) and read back with
 * convertTo(type). A FileImage is built from a Container, a file and an extension text.
 */
package com.lanrobex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WidthValue units and FileImage. */
public class UnitsAndImageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void widthValuesConvertBetweenUnits() throws Exception {
		// 12700 of type 3 gives 20 of type 2, which is 635 per type-2 unit, so 567 × 635 = 360045.
		// The same 567 gives 2835 in type 4.
		WidthValue cm = WidthValue.of(2, 567);
		assertEquals(360045.0, cm.convertTo(3), 0);
		assertEquals(2835.0, cm.convertTo(4), 0); // 28.35 pt in hundredths
		assertEquals(20.0, WidthValue.of(3, 12700).convertTo(2), 0);
		assertEquals(100.0, WidthValue.of(3, 12700).convertTo(4), 0);
		assertEquals(7.0, WidthValue.of(1, 7).convertTo(3), 0);
		assertTrue(cm.isEqual(cm.copy()));
		assertFalse(cm.isEqual(WidthValue.of(3, 567)));
		// Copying a value of type 5 returns the shared NIL instance.
		assertSame(WidthValue.NIL, WidthValue.of(5, 42).copy());
		assertTrue(cm.toString().startsWith("Width: TWIPS value 567 CM: 1.0001"));
	}

	@Test
	public void pointsRoundTripThroughTwipsAndEmus() {
		// 1250 of type 4 becomes 250 of type 2 and 158750 of type 3, both whole numbers, so
		// rounding loses nothing and converting back gives exactly 1250.
		for (int type : new int[] { 2, 3 }) {
			WidthValue points = WidthValue.of(4, 1250);
			WidthValue there = WidthValue.of(type, Math.round(points.convertTo(type)));
			assertEquals(1250.0, there.convertTo(4), 0);
		}
	}

	@Test
	public void fileImageReadsItsFileAndComparesByFile() throws Exception {
		File f = tmp.newFile("pic.jpeg");
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		Container doc = new Container();
		// The extension text is matched with its spaces, dot and case ignored: " .JPEG " and "jpg"
		// both give JPG.
		FileImage img = new FileImage(doc, f, " .JPEG ");
		assertEquals(ImageType.JPG, img.getType());
		try (InputStream in = img.openStream()) {
			assertEquals(3, in.available());
		}
		FileImage same = new FileImage(doc, f, "jpg");
		assertEquals(img, same);
		assertEquals(img.hashCode(), same.hashCode());
		// Equal images need the same Container and the same type as well as the same file.
		assertNotEquals(img, new FileImage(new Container(), f, "jpg"));
		assertNotEquals(img, new FileImage(doc, f, "png"));
		assertEquals(ImageType.TIFF, new FileImage(doc, f, "tif").getType());
		assertEquals(ImageType.UNKNOW, new FileImage(doc, f, "svg").getType());
	}
}

package com.melroto.qrutils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws QR codes as bitmaps.
 */
public class QRCodeEncoder {

	/**
	 * A size x size bitmap, black on white, of text as a QR code; null when text can't be encoded.
	 */
	public static Bitmap qrBitmapFromString(String text, int size) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
	}
}

package com.zentavo.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

	/**
	 * 生成二维码bitmap
	 * @param content 待存储的内容
	 * @param width  生成二维码的宽
	 * @param height 生成二维码的高
	 */
	public static Bitmap createQRCodeBitmap(String content, int width, int height) {
		// Defaults: UTF-8 text, level H error correction and a quiet zone of 2 modules, black dots
		// on white.
		return createQRCodeBitmap(content, width, height, "UTF-8","H", "2", Color.BLACK, Color.WHITE);

	}

	/**
	 * 生成二维码bitmap
	 * @param content 待存储的内容
	 * @param width  生成二维码的宽
	 * @param height 生成二维码的高
	 * @param character_set 生成二维码的字符的字符集
	 * @param error_correction  二维码的容错级别 L 7%、M 15%、Q 25%、H 35%
	 * @param margin 二维码周围白边的宽度
	 * @param color_black 二维码中的点的颜色
	 * @param color_white 二维码的背景色
	 */

	public static Bitmap createQRCodeBitmap(String content, int width, int height,String character_set, String error_correction, String margin, int color_black, int color_white) {
		// 字符串内容判空
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		// 宽和高>=0
		if (width < 0 || height < 0) {
			// Zero passes this check, so a 0x0 request still reaches the encoder and
			// Bitmap.createBitmap.
			return null;
		}
		try {
			/** 1.设置二维码相关配置 */
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// 字符转码格式设置
			if (!TextUtils.isEmpty(character_set)) {
				hints.put(EncodeHintType.CHARACTER_SET, character_set);
			}
			// 容错率设置
			if (!TextUtils.isEmpty(error_correction)) {
				hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
			}
			// 空白边距设置
			if (!TextUtils.isEmpty(margin)) {
				// ZXing reads these hints as strings here, so margin and error correction are
				// passed as text like "2" and "H".
				hints.put(EncodeHintType.MARGIN, margin);
			}
			/** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			/** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * width + x] = color_black;
					} else {
						pixels[y * width + x] = color_white;
					}
				}
			}
			/** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Stride equals width because pixels are stored row by row at index y * width + x.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only when encoding fails; callers must handle null as they do for empty content.
		return null;
	}
}

/*
 * Picasso calls transform with the loaded bitmap and caches the result under key().
 */
package kr.zenlarix.TimeSale.Widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a circle (profile pictures): the largest
 * centered square, drawn through a circular mask.
 */
public class RoundTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// The offsets center the square: a 200x120 source gives size 120, x 40 and y 0.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = size / 2f;
		// A circle of radius size/2, centered and filled through the shader, leaves the corners of
		// the ARGB_8888 result transparent.
		new Canvas(result).drawCircle(radius, radius, radius, paint);

		// Picasso requires the source to be recycled when a new bitmap is returned.
		if (square != source) {
			square.recycle();
		}
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		// A constant key, so every RoundTransform gives the same cache key for a given image
		// request.
		return "round";
	}
}

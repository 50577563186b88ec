/*
 * Holds four corner points; transform returns a new Quad with each corner passed through
 * FacePoint.mapMatrix, and throws if any corner is null.
 */
package app.core;

import android.graphics.Matrix;

public class Quad {
	public FacePoint topLeft;
	public FacePoint topRight;
	public FacePoint bottomLeft;
	public FacePoint bottomRight;
	
	public Quad transform(Matrix m) {
		Quad result = new Quad();
		result.topLeft = topLeft.mapMatrix(m);
		result.topRight = topRight.mapMatrix(m);
		result.bottomLeft = bottomLeft.mapMatrix(m);
		result.bottomRight = bottomRight.mapMatrix(m);
		return result;
	}
}

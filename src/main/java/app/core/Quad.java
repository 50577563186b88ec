package app.core;

import android.graphics.Matrix;

public class Quad {
	public FacePoint topLeft;
	public FacePoint topRight;
	public FacePoint bottomLeft;
	public FacePoint bottomRight;
	
	/**
	 * Returns a new Quad and leaves this one unchanged. All four corners must be non-null.
	 */
	public Quad transform(Matrix m) {
		Quad result = new Quad();
		result.topLeft = new FacePoint(topLeft.applyMatrix(m));
		result.topRight = new FacePoint(topRight.applyMatrix(m));
		result.bottomLeft = new FacePoint(bottomLeft.applyMatrix(m));
		result.bottomRight = new FacePoint(bottomRight.applyMatrix(m));
		return result;
	}
}

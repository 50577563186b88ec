/*
 * Builds a single focus area and a single metering area around a point in preview coordinates,
 * hands them to an android.hardware.Camera, then starts autofocus. applySettings copies the flags
 * and preview size and rebuilds matrix, which fillArea uses to map each rectangle. focus returns
 * at once while focusEnabled is false, its default, so applySettings must run first.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class FocusController {
	public boolean focusEnabled;
	public boolean focusAreasEnabled;
	public boolean meteringEnabled;
	public List<Camera.Area> focusAreas;
	public List<Camera.Area> meteringAreas;
	public int previewWidth;
	public int previewHeight;
	public boolean mirror;
	public int displayOrientation;

	/**
	 * Identity until prepareMatrix replaces it with the inverse of the matrix
	 * CameraUtils.prepareMatrix builds.
	 */
	public Matrix matrix = new Matrix();

	public final void fillArea(int w, int h, float scale, int x, int y, int sw, int sh, Rect result) {
		// Compound assignment on an int truncates the scaled float; 100 at scale 1.5 becomes 150.
		w *= scale;
		h *= scale;
		// Centers the box on the point, then passes the corner through CameraUtils.clamp with
		// bounds 0 and sw - w.
		x = CameraUtils.clamp(x - w / 2, 0, sw - w);
		y = CameraUtils.clamp(y - h / 2, 0, sh - h);
		RectF rect = new RectF(x, y, x + w, y + h);
		matrix.mapRect(rect);
		CameraUtils.toRect(rect, result);
	}

	public final void updateFocusArea(int w, int h, int x, int y, int sw, int sh) {
		// Created once with a single weight-1 area; later calls overwrite that area's rect in
		// place.
		if (focusAreas == null) {
			focusAreas = new ArrayList<>();
			focusAreas.add(new Camera.Area(new Rect(), 1));
		}

		fillArea(w, h, 1.0f, x, y, sw, sh, focusAreas.get(0).rect);
	}

	public final void updateMeteringArea(int w, int h, int x, int y, int sw, int sh) {
		if (meteringAreas == null) {
			meteringAreas = new ArrayList<>();
			meteringAreas.add(new Camera.Area(new Rect(), 1));
		}

		fillArea(w, h, 1.5f, x, y, sw, sh, meteringAreas.get(0).rect);
	}

	public final void prepareMatrix() {
		// A zero preview dimension leaves matrix unchanged.
		if (previewWidth == 0 || previewHeight == 0) {
			return;
		} else {
			Matrix matrix = new Matrix();
			CameraUtils.prepareMatrix(matrix, mirror, displayOrientation,
					previewWidth, previewHeight);
			matrix.invert(this.matrix);
		}
	}

	public void focus(Camera camera, int w, int h, int x, int y, int sw, int sh) {
		if (!focusEnabled) {
			return;
		}

		if (camera == null) {
			return;
		} else {
			Camera.Parameters params = camera.getParameters();

			if (params != null) {
				if (focusAreasEnabled) {
					updateFocusArea(w, h, x, y, sw, sh);
					params.setFocusAreas(focusAreas);
				}

				if (meteringEnabled) {
					updateMeteringArea(w, h, x, y, sw, sh);
					params.setMeteringAreas(meteringAreas);
				}

				// Exceptions from setParameters or autoFocus are caught and dropped, and the
				// autofocus callback ignores its result.
				try {
					camera.setParameters(params);
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
						}
					});
				} catch (Exception ex) {}
			}
		}
	}

	public void applySettings(CameraSettings settings) {
		focusEnabled = settings.focusEnabled;
		focusAreasEnabled = settings.focusAreasEnabled;
		meteringEnabled = settings.meteringEnabled;
		previewWidth = settings.previewWidth;
		previewHeight = settings.previewHeight;
		mirror = settings.mirror;
		displayOrientation = CameraUtils.getDisplayOrientation(settings);
		prepareMatrix();
	}
}

package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The face the fun-face effects work on: its landmarks in image pixels, of kind "i-lc-72" (or
 * "i-err" when no face was found).
 */
public class FaceModel extends LandmarkSet {
    public static final String TYPE = "i-lc-72";

    public FaceModel() {
    }

    /** A model from the face SDK's 72 landmarks as x,y pairs; null or too few points give "i-err". */
    public static FaceModel fromPoints(int[] xy) {
        FaceModel model = new FaceModel();
        if (xy != null && xy.length >= 144) {
            model.resultType = TYPE;
            for (int i = 0; i + 1 < 144; i += 2) {
                model.landmarks.add(new LandmarkPoint(xy[i], xy[i + 1]));
            }
        }
        return model;
    }

    /** A model with a copy of the set's landmarks; a set without a face gives "i-err". */
    public static FaceModel from(LandmarkSet set) {
        FaceModel model = new FaceModel();
        if (set == null || "i-err".equals(set.getType()) || set.landmarks.isEmpty()) {
            return model;
        }
        model.resultType = set.landmarks.size() == 72 ? TYPE : set.getType();
        for (LandmarkPoint p : set.landmarks) {
            model.landmarks.add(new LandmarkPoint(p.x, p.y));
        }
        return model;
    }

    public static FaceModel fromAttributes(FaceAttributes attributes) {
        return from(attributes);
    }

    /** Left, top, right, bottom of the landmarks. */
    public int[] getBounds() {
        int l = Integer.MAX_VALUE, t = Integer.MAX_VALUE, r = Integer.MIN_VALUE, b = Integer.MIN_VALUE;
        for (LandmarkPoint p : landmarks) {
            l = Math.min(l, p.x);
            t = Math.min(t, p.y);
            r = Math.max(r, p.x);
            b = Math.max(b, p.y);
        }
        return new int[]{l, t, r, b};
    }

    @Override
    public String toString() {
        return "FaceModel{" + resultType + ", " + landmarks.size() + " points}";
    }

    public static final Parcelable.Creator<FaceModel> CREATOR = new Parcelable.Creator<FaceModel>() {
        @Override
        public FaceModel createFromParcel(Parcel in) {
            FaceModel model = new FaceModel();
            model.readFromParcel(in);
            return model;
        }

        @Override
        public FaceModel[] newArray(int size) {
            return new FaceModel[size];
        }
    };
}

package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Face landmarks found on a photo, in image pixels, with the kind of result they came from:
 * "i-lc-72" (72 points of the on-device face SDK), "i-cl-72" / "i-cl-150" (a face result with
 * attributes) or "i-err" (no face). Base of FaceModel and of the face results.
 */
public abstract class LandmarkSet implements Parcelable, Cloneable {
    public String resultType = "i-err";
    public ArrayList<LandmarkPoint> landmarks = new ArrayList<>();

    public String getType() {
        return resultType;
    }

    public String getKey() {
        return resultType;
    }

    public String getModelName() {
        return resultType;
    }

    /** The landmark scheme, i.e. the number of points (72 or 150); 0 without a face. */
    public int getVersion() {
        return landmarks.size();
    }

    public LandmarkPoint getPoint(int i) {
        return landmarks.get(i);
    }

    public void setPoint(int i, int x, int y) {
        LandmarkPoint p = landmarks.get(i);
        p.x = x;
        p.y = y;
    }

    @Override
    public LandmarkSet clone() {
        try {
            LandmarkSet copy = (LandmarkSet) super.clone();
            copy.landmarks = new ArrayList<>();
            for (LandmarkPoint p : landmarks) {
                copy.landmarks.add(new LandmarkPoint(p.x, p.y));
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(resultType);
        parcel.writeInt(landmarks.size());
        for (LandmarkPoint p : landmarks) {
            parcel.writeInt(p.x);
            parcel.writeInt(p.y);
        }
    }

    protected void readFromParcel(Parcel parcel) {
        resultType = parcel.readString();
        int n = parcel.readInt();
        landmarks = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            landmarks.add(new LandmarkPoint(parcel.readInt(), parcel.readInt()));
        }
    }
}

/*
 * Holds what every face result adds to its landmark set: the detection probability and the face
 * rectangle, plus abstract per-model attributes. Parcelling appends probability, width and height
 * after the landmark data, and reading takes them back in that order.
 */
package app.core;

import android.os.Parcel;

/**
 * A face result: a LandmarkSet with its probability, area and attributes; type "i-cl-72",
 * "i-cl-150", or "i-err" when there is none.
 */
public abstract class FaceResultBase extends LandmarkSet {
    public static final String DEFAULT_GENDER = "male";
    public static final String DEFAULT_RACE = "yellow";

    public double probability;
    public FaceRect faceRect;

    public String getResultType() { return resultType; }
    public double getProbability() { return probability; }
    public FaceRect getFaceRect() { return faceRect; }

    public abstract int getAge();
    public abstract int getLandmarkCount();
    public abstract String getGender();
    public abstract int getGlasses();
    public abstract String getRace();

    @Override
    public String toString() {
        return "type: " + resultType + " probability: " + probability + " landmarks: " + landmarks.size() + " ";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeDouble(probability);
        parcel.writeInt(faceRect.width);
        parcel.writeInt(faceRect.height);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        probability = parcel.readDouble();
        // Java evaluates arguments left to right, so the first readInt is the width written first
        // and the second the height; faceRect must be set before writeToParcel runs.
        faceRect = new FaceRect(parcel.readInt(), parcel.readInt());
    }
}

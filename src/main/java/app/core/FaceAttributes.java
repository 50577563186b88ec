/*
 * Face analysis result that adds age, glasses, gender, race and pose angles to the fields shared
 * through FaceResultBase. Two static factories parse a JSON face object. One reads 72 points with
 * top-level pose values; the other prefers a keyed 150-point set and reads pose from a nested
 * object. copyFrom builds a result from another landmark result, and toJson writes back only the
 * four attribute fields. Parcel writing and reading keep the same field order after the base
 * class, and CREATOR rebuilds an instance through readFromParcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceAttributes extends FaceResultBase {
    public int age = 20;
    public int glasses;
    public String gender;
    public String race;

    /**
     * Holds yaw, pitch and roll in that order; stays null unless a factory finds pose values.
     */
    public double[] angles = null;

    /**
     * 解析带72个关键点的人脸结果，姿态角取自顶层的yaw/pitch/roll
     */
    public static FaceAttributes fromJson72(JSONObject face, int width, int height) {
        FaceAttributes faceAttributes =  new FaceAttributes();
        faceAttributes.age = face.optInt("age", 20);
        faceAttributes.gender = face.optString("gender", DEFAULT_GENDER);
        faceAttributes.glasses = face.optInt("glasses", 0);
        faceAttributes.race = face.optString("race", DEFAULT_RACE);
        faceAttributes.probability = face.optDouble("face_probability", 1);

        // Built only from the width and height arguments; nothing in the JSON feeds it.
        faceAttributes.faceRect = new FaceRect(width, height);

        try {
            JSONArray landmark = face.optJSONArray("landmark72");
            // JSONArray.isNull is true for an index past the end, so passing both checks
            // guarantees at least 72 entries and the loop cannot run off the array.
            if (landmark != null && !landmark.isNull(0) && !landmark.isNull(71)) {
                for (int i = 0; i < 72; ++i) {
                    JSONObject pointObj = (JSONObject) landmark.get(i);
                    // Coordinates are truncated toward zero, so x 12.9 becomes 12. A missing x or
                    // y gives NaN, which the int cast turns into 0.
                    LandmarkPoint point = new LandmarkPoint((int) pointObj.optDouble("x"), (int) pointObj.optDouble("y"));
                    faceAttributes.landmarks.add(point);
                }
                // The type is set only when landmarks were read; otherwise it keeps the value held
                // by the base class.
                faceAttributes.resultType = "i-cl-72";
            }
            // Pose comes from top-level fields, each defaulting to 0. Angles is therefore set
            // unless an exception in the loop above jumped past this.
            double xPose = face.optDouble("yaw", 0);
            double yPose = face.optDouble("pitch", 0);
            double zPose = face.optDouble("roll", 0);
            faceAttributes.angles = new double[]{xPose, yPose, zPose};
        } catch (JSONException e) {
        }
        return faceAttributes;
    }

    /**
     * 优先解析150个关键点，没有时退回72个关键点；姿态角取自"angle"对象
     */
    public static FaceAttributes fromJson150(JSONObject face, int width, int height) {
        FaceAttributes faceAttributes =  new FaceAttributes();
        faceAttributes.age = face.optInt("age", 20);
        faceAttributes.gender = face.optString("gender", DEFAULT_GENDER);
        faceAttributes.glasses = face.optInt("glasses", 0);
        faceAttributes.race = face.optString("race", DEFAULT_RACE);
        faceAttributes.probability = face.optDouble("face_probability", 1);

        faceAttributes.faceRect = new FaceRect(width, height);

        try {
            JSONObject landmark150 = face.optJSONObject("landmark150");
            // Unlike the 72-point factory, this one starts from a fresh list, so either branch
            // appends into an empty list.
            faceAttributes.landmarks = new ArrayList<>();
            if (landmark150 != null) {
                // Points are appended in the order keys() yields them. The key names are not kept,
                // so list position is all that identifies each landmark.
                Iterator<?> iterator = landmark150.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    JSONObject pointObj = landmark150.optJSONObject(key);
                    LandmarkPoint point = new LandmarkPoint((int) pointObj.optDouble("x"), (int) pointObj.optDouble("y"));
                    faceAttributes.landmarks.add(point);
                }
                faceAttributes.resultType = "i-cl-150";
            } else {
                JSONArray landmark72 = face.optJSONArray("landmark72");
                if (landmark72 != null && !landmark72.isNull(0) && !landmark72.isNull(71)) {
                    for (int i = 0; i < 72; ++i) {
                        JSONObject pointObj = (JSONObject) landmark72.get(i);
                        LandmarkPoint point = new LandmarkPoint((int) pointObj.optDouble("x"), (int) pointObj.optDouble("y"));
                        faceAttributes.landmarks.add(point);
                    }
                    faceAttributes.resultType = "i-cl-72";
                }
            }
            // Without a nested "angle" object, angles stays null.
            JSONObject angles = face.optJSONObject("angle");
            if (angles != null) {
                double xPose = angles.optDouble("yaw", 0);
                double yPose = angles.optDouble("pitch", 0);
                double zPose = angles.optDouble("roll", 0);
                faceAttributes.angles = new double[]{xPose, yPose, zPose};
            }
        } catch (JSONException e) {
        }
        return faceAttributes;
    }

    public static FaceAttributes copyFrom(LandmarkSet landmarkSet) {
        FaceAttributes faceAttributes = new FaceAttributes();
        // Any other type returns a default instance holding only the initial field values. The
        // other two types must be FaceResultBase instances for the cast below, and getType must
        // not return null.
        if (!landmarkSet.getType().equals("i-cl-150") && !landmarkSet.getType().equals("i-cl-72"))
            return faceAttributes;
        FaceResultBase faceResult = (FaceResultBase) landmarkSet;
        faceAttributes.race = faceResult.getRace();
        faceAttributes.gender = faceResult.getGender();
        faceAttributes.age = faceResult.getAge();
        faceAttributes.glasses = faceResult.getGlasses();
        faceAttributes.probability = faceResult.getProbability();
        faceAttributes.resultType = faceResult.getResultType();
        // The rectangle is cloned, but the landmark list on the next step is the same object, so
        // later changes to it show in both results. Angles are not copied and stay null.
        faceAttributes.faceRect = faceResult.getFaceRect().clone();
        faceAttributes.landmarks = faceResult.landmarks;
        return faceAttributes;
    }


    public JSONObject toJson() {
        // Error results produce null instead of an object; resultType must be non-null here.
        if (resultType.equals("i-err")) {
            return null;
        }

        JSONObject face = new JSONObject();
        try {
            face.put("glasses", glasses);
            face.put("age", age);
            face.put("race", race);
            face.put("gender", gender);
        } catch (JSONException e) {

        }

        return face;
    }

    @Override
    public int getAge() {
        return age;
    }

    @Override
    public int getLandmarkCount() {
        return landmarks.size();
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public int getGlasses() {
        return glasses;
    }

    @Override
    public String getRace() {
        return race;
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder(super.toString());
        string.append("glasses: ").append(glasses).append(" ");
        string.append("age: ").append(age).append(" ");
        string.append("race: ").append(race).append(" ");
        string.append("gender: ").append(gender).append(" ");
        // Three angles print as "angels: 1.0,2.0,3.0, ", with each value followed by a comma.
        if (angles == null) {
            string.append("angels: null, ");
        } else {
            string.append("angels: ");
            for (double angle : angles) {
                string.append(angle).append(",");
            }
            string.append(" ");
        }
        return string.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);

        // The fields must match readFromParcel one for one: base fields first, then age, glasses,
        // gender, race and angles.
        parcel.writeInt(age);
        parcel.writeInt(glasses);
        parcel.writeString(gender);
        parcel.writeString(race);
        parcel.writeDoubleArray(angles);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        age = parcel.readInt();
        glasses = parcel.readInt();
        gender = parcel.readString();
        race = parcel.readString();
        // A null array written by writeDoubleArray reads back as null, so a missing pose survives
        // the round trip.
        angles = parcel.createDoubleArray();
    }

    public static final Parcelable.Creator<FaceAttributes> CREATOR = new Parcelable.Creator<FaceAttributes>() {
        @Override
        public FaceAttributes createFromParcel(Parcel in) {
            FaceAttributes attributes = new FaceAttributes();
            attributes.readFromParcel(in);
            return attributes;
        }

        @Override
        public FaceAttributes[] newArray(int size) {
            return new FaceAttributes[size];
        }
    };

    public double[] getAngles() {
        return angles;
    }
}

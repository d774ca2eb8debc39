package app.face.model;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_face_bundled.m0_2;

import java.util.ArrayList;

public final class ModelCreator implements Parcelable.Creator {
    public final int type;

    public ModelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel p) {
        switch (this.type) {
            case 0:
                int end3 = m0_2.m(p);
                int contourType = 0;
                PointF[] contourPoints = null;

                while (p.dataPosition() < end3) {
                    int fieldId = p.readInt();
                    switch ((char) fieldId) {
                        case '\u0002':
                            contourPoints = (PointF[]) m0_2.d(p, fieldId, PointF.CREATOR);
                            break;
                        case '\u0003':
                            contourType = m0_2.i(p, fieldId);
                            break;
                        default:
                            m0_2.l(p, fieldId);
                    }
                }

                m0_2.f(p, end3);
                return new Contour(contourPoints, contourType);
            case 1:
                int end2 = m0_2.m(p);
                int faceId = 0;
                int trackingId = 0;
                float boundingLeft = 0.0F;
                float boundingTop = 0.0F;
                float boundingRight = 0.0F;
                float boundingBottom = 0.0F;
                float eulerX = Float.MAX_VALUE;
                float eulerY = Float.MAX_VALUE;
                float leftEyeOpenProbability = 0.0F;
                float rightEyeOpenProbability = 0.0F;
                float smilingProbability = 0.0F;
                float eulerZ = Float.MAX_VALUE;
                Landmark[] landmarks = null;
                Contour[] contours = null;
                float confidence = -1.0F;

                while (p.dataPosition() < end2) {
                    int fieldId = p.readInt();
                    switch ((char) fieldId) {
                        case '\u0001':
                            faceId = m0_2.i(p, fieldId);
                            break;
                        case '\u0002':
                            trackingId = m0_2.i(p, fieldId);
                            break;
                        case '\u0003':
                            boundingLeft = m0_2.h(p, fieldId);
                            break;
                        case '\u0004':
                            boundingTop = m0_2.h(p, fieldId);
                            break;
                        case '\u0005':
                            boundingRight = m0_2.h(p, fieldId);
                            break;
                        case '\u0006':
                            boundingBottom = m0_2.h(p, fieldId);
                            break;
                        case '\u0007':
                            eulerX = m0_2.h(p, fieldId);
                            break;
                        case '\b':
                            eulerY = m0_2.h(p, fieldId);
                            break;
                        case '\t':
                            landmarks = (Landmark[]) m0_2.d(p, fieldId, Landmark.CREATOR);
                            break;
                        case '\n':
                            leftEyeOpenProbability = m0_2.h(p, fieldId);
                            break;
                        case '\u000b':
                            rightEyeOpenProbability = m0_2.h(p, fieldId);
                            break;
                        case '\f':
                            smilingProbability = m0_2.h(p, fieldId);
                            break;
                        case '\r':
                            contours = (Contour[]) m0_2.d(p, fieldId, Contour.CREATOR);
                            break;
                        case '\u000e':
                            eulerZ = m0_2.h(p, fieldId);
                            break;
                        case '\u000f':
                            confidence = m0_2.h(p, fieldId);
                            break;
                        default:
                            m0_2.l(p, fieldId);
                    }
                }

                m0_2.f(p, end2);
                return new DetectionResult(faceId, trackingId, boundingLeft, boundingTop, boundingRight, boundingBottom, eulerX, eulerY, eulerZ, landmarks, leftEyeOpenProbability, rightEyeOpenProbability, smilingProbability, contours, confidence);
            case 2:
                int end1 = m0_2.m(p);
                int anInt = 0;
                int anInt1 = 0;
                int float00 = 0;
                boolean bool = false;
                boolean bool1 = false;
                float float0 = -1.0F;

                while (p.dataPosition() < end1) {
                    int fieldId = p.readInt();
                    switch ((char) fieldId) {
                        case '\u0002':
                            anInt = m0_2.i(p, fieldId);
                            break;
                        case '\u0003':
                            anInt1 = m0_2.i(p, fieldId);
                            break;
                        case '\u0004':
                            float00 = m0_2.i(p, fieldId);
                            break;
                        case '\u0005':
                            bool = m0_2.g(p, fieldId);
                            break;
                        case '\u0006':
                            bool1 = m0_2.g(p, fieldId);
                            break;
                        case '\u0007':
                            float0 = m0_2.h(p, fieldId);
                            break;
                        default:
                            m0_2.l(p, fieldId);
                    }
                }

                m0_2.f(p, end1);
                return new FaceOptions(anInt, anInt1, float00, bool, bool1, float0);
            case 3:
                int end4 = m0_2.m(p);
                int enum5 = 0;
                float values = 0.0F;
                float values1 = 0.0F;
                int classification = 0;

                while (p.dataPosition() < end4) {
                    int fieldId = p.readInt();
                    switch ((char) fieldId) {
                        case '\u0001':
                            enum5 = m0_2.i(p, fieldId);
                            break;
                        case '\u0002':
                            values = m0_2.h(p, fieldId);
                            break;
                        case '\u0003':
                            values1 = m0_2.h(p, fieldId);
                            break;
                        case '\u0004':
                            classification = m0_2.i(p, fieldId);
                            break;
                        default:
                            m0_2.l(p, fieldId);
                    }
                }

                m0_2.f(p, end4);
                return new Landmark(values, values1, enum5, classification);
            case 4:
                int end5 = m0_2.m(p);
                int featureType = 0;
                ArrayList featurePoints = null;

                while (p.dataPosition() < end5) {
                    int fieldId = p.readInt();
                    switch ((char) fieldId) {
                        case '\u0001':
                            featureType = m0_2.i(p, fieldId);
                            break;
                        case '\u0002':
                            featurePoints = m0_2.e(p, fieldId, PointF.CREATOR);
                            break;
                        default:
                            m0_2.l(p, fieldId);
                    }
                }

                m0_2.f(p, end5);
                return new Feature(featureType, featurePoints);
            case 5:
                int end6 = m0_2.m(p);
                int enum1 = 0;
                int type1 = 0;
                int age1 = 0;
                int gender1 = 0;
                boolean figiptype1 = false;
                float confidence0 = 0.0F;

                while (p.dataPosition() < end6) {
                    int fieldId = p.readInt();
                    switch ((char) fieldId) {
                        case '\u0001':
                            enum1 = m0_2.i(p, fieldId);
                            break;
                        case '\u0002':
                            type1 = m0_2.i(p, fieldId);
                            break;
                        case '\u0003':
                            age1 = m0_2.i(p, fieldId);
                            break;
                        case '\u0004':
                            gender1 = m0_2.i(p, fieldId);
                            break;
                        case '\u0005':
                            figiptype1 = m0_2.g(p, fieldId);
                            break;
                        case '\u0006':
                            confidence0 = m0_2.h(p, fieldId);
                            break;
                        default:
                            m0_2.l(p, fieldId);
                    }
                }

                m0_2.f(p, end6);
                return new Classification(enum1, type1, age1, gender1, figiptype1, confidence0);
            case 6:
                int end = m0_2.m(p);
                int enum2 = 0;
                Rect boundingBox = null;
                ArrayList points = null;
                ArrayList features = null;
                float leftEyeOpenProbability1 = 0.0F;
                float rightEyeOpenProbability1 = 0.0F;
                float smilingProbability1 = 0.0F;
                float headEulerAngleX = 0.0F;
                float headEulerAngleY = 0.0F;
                float headEulerAngleZ = 0.0F;
                float trackingConfidence = 0.0F;

                while (p.dataPosition() < end) {
                    int fieldId = p.readInt();
                    switch ((char) fieldId) {
                        case '\u0001':
                            enum2 = m0_2.i(p, fieldId);
                            break;
                        case '\u0002':
                            boundingBox = (Rect) m0_2.b(p, fieldId, Rect.CREATOR);
                            break;
                        case '\u0003':
                            leftEyeOpenProbability1 = m0_2.h(p, fieldId);
                            break;
                        case '\u0004':
                            rightEyeOpenProbability1 = m0_2.h(p, fieldId);
                            break;
                        case '\u0005':
                            smilingProbability1 = m0_2.h(p, fieldId);
                            break;
                        case '\u0006':
                            headEulerAngleX = m0_2.h(p, fieldId);
                            break;
                        case '\u0007':
                            headEulerAngleY = m0_2.h(p, fieldId);
                            break;
                        case '\b':
                            headEulerAngleZ = m0_2.h(p, fieldId);
                            break;
                        case '\t':
                            trackingConfidence = m0_2.h(p, fieldId);
                            break;
                        case '\n':
                            points = m0_2.e(p, fieldId, Point2.CREATOR);
                            break;
                        case '\u000b':
                            features = m0_2.e(p, fieldId, Feature.CREATOR);
                            break;
                        default:
                            m0_2.l(p, fieldId);
                    }
                }

                m0_2.f(p, end);
                return new FaceResult(enum2, boundingBox, leftEyeOpenProbability1, rightEyeOpenProbability1, smilingProbability1, headEulerAngleX, headEulerAngleY, headEulerAngleZ, trackingConfidence, points, features);
            default:
                int end7 = m0_2.m(p);
                int pointType = 0;
                PointF position = null;

                while (p.dataPosition() < end7) {
                    int fieldId = p.readInt();
                    switch ((char) fieldId) {
                        case '\u0001':
                            pointType = m0_2.i(p, fieldId);
                            break;
                        case '\u0002':
                            position = (PointF) m0_2.b(p, fieldId, PointF.CREATOR);
                            break;
                        default:
                            m0_2.l(p, fieldId);
                    }
                }

                m0_2.f(p, end7);
                return new Point2(pointType, position);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new Contour[size];
            case 1:
                return new DetectionResult[size];
            case 2:
                return new FaceOptions[size];
            case 3:
                return new Landmark[size];
            case 4:
                return new Feature[size];
            case 5:
                return new Classification[size];
            case 6:
                return new FaceResult[size];
            default:
                return new Point2[size];
        }
    }
}

package com.dalveren.iv.inhousefacedetection;

/** One detected face: its box and score, its five box landmarks and its 22 tracked landmarks. */
public class Face {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float probability;
    private float[] bboxPoints = new float[0];
    private float[] landmarks = new float[0];

    public void setBoundingBoxes(float left, float top, float right, float bottom, float probability) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.probability = probability;
    }

    public void setBboxPoints(float[] points) {
        bboxPoints = points;
    }

    public float[] getBboxPoints() {
        return bboxPoints;
    }

    public void setLandMarksAndRotationAxis(float[] results) {
        landmarks = results;
    }
}

package com.dalveren.iv.inhousefacedetection;

/** A landmark position in frame pixels. */
public class Point {
    public float x;
    public float y;
}

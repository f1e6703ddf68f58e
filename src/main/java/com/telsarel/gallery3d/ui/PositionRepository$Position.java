package com.telsarel.gallery3d.ui;

/**
 * Where an item is drawn: its centre (x, y) and depth z, its rotation theta in degrees and its
 * alpha.
 */
public class PositionRepository$Position {
    /**
     * Public and mutable, so a shared instance can be changed by anyone holding it; set overwrites
     * all five values together.
     */
    public float x;
    public float y;
    public float z;
    public float theta;
    public float alpha;

    /**
     * Every field starts at 0, alpha included, until set is called.
     */
    public PositionRepository$Position() {
    }

    /**
     * A fully opaque, unrotated position.
     */
    public PositionRepository$Position(float x, float y, float z) {
        set(x, y, z, 0, 1.0F);
    }

    public void set(float x, float y, float z, float theta, float alpha) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.theta = theta;
        this.alpha = alpha;
    }

    /**
     * Copies all the values of another position.
     */
    public void set(PositionRepository$Position position) {
        set(position.x, position.y, position.z, position.theta, position.alpha);
    }
}

package com.telsarel.gallery3d.anim;

public interface RotateAnimation$InterpolatedTimeListener {}

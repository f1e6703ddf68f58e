package com.telsarel.gallery3d.anim;

public class RotateAnimation {}

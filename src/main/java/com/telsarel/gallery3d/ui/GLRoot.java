package com.telsarel.gallery3d.ui;

public interface GLRoot { interface OnGLIdleListener {} }

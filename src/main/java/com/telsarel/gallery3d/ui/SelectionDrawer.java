package com.telsarel.gallery3d.ui;

public abstract class SelectionDrawer {}

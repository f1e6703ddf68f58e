package com.telsarel.gallery3d.ui;

public interface SelectionManager$SelectionListener {}

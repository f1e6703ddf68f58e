package com.telsarel.gallery3d.ui;

public class ResourceTexture {}

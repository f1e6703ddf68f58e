package com.telsarel.gallery3d;

public final class R {
}

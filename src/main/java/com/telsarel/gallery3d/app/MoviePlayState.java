/*
 * The five states a movie player can be in, from loading to error.
 */
package com.telsarel.gallery3d.app;

/**
 * moviePlay当前播放状态
 */
enum MoviePlayState {
    PLAYING,
    PAUSED,
    ENDED,
    ERROR,
    LOADING
}

package com.f20.soccer.livehd;

/**
 * Plays an rtmp:// "url" extra as a progressive stream; ExoPlayer's default data source reads it
 * through the RTMP extension when one is present, and reports a player error otherwise.
 */
public class ActivityRtmpPlayer extends ActivityStreamPlayer {
}

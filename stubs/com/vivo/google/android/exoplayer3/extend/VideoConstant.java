/*
 * Stand-in for the outside video player's constants: only the player type that the SDK names.
 */
package com.vivo.google.android.exoplayer3.extend;

public class VideoConstant {

    public enum PlayerType {
        EXO
    }
}

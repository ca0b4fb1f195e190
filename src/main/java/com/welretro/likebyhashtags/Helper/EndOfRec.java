package com.welretro.likebyhashtags.Helper;

/**
 * Told when a list has been scrolled to the given position at its end.
 */
public interface EndOfRec {
    void endRechLst(int position);
}

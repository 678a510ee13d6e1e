package com.google.android.gms.cipher;

/**
 * One transform over a block. An implementation may keep its state elsewhere and leave the arrays
 * untouched, as StateMixer does.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}

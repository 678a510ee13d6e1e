package com.google.android.gms.cipher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;

class StateMixerTest {
    private static final int WORDS = 182;

    private static CipherState state(final int[] words) throws ReflectiveOperationException {
        final CipherState state = new CipherState();
        for (int i = 0; i < WORDS; i++) {
            CipherState.class.getDeclaredField("r" + i).setInt(state, words[i]);
        }
        return state;
    }

    private static int[] words(final CipherState state) throws ReflectiveOperationException {
        final int[] words = new int[WORDS];
        for (int i = 0; i < WORDS; i++) {
            words[i] = CipherState.class.getDeclaredField("r" + i).getInt(state);
        }
        return words;
    }

    private static int[] randomWords(final long seed) {
        return new Random(seed).ints(WORDS).toArray();
    }

    private static int[] mixed(final int[] words) throws ReflectiveOperationException {
        final CipherState state = state(words);
        final BlockTransform mixer = new StateMixer(state);
        mixer.transform(null, null);
        return words(state);
    }

    @Test
    void roundUpdatesWordsInPlace() {
        final CipherState state = new CipherState();
        state.r0 = 0x00000001;
        state.r1 = 0x000000ff;
        state.r2 = 0x0f0f0f0f;
        state.r3 = 0xdeadbeef;
        state.r4 = 0x12345678;
        state.r5 = 0x55aa55aa;
        state.r6 = 0x3c3c3c3c;
        state.r8 = 0xf0f0ff00;
        final BlockTransform mixer = new StateMixer(state);
        mixer.transform(new byte[16], new byte[16]);
        // r4 is written once: r4 ^ (r3 ^ (r2 & ~(r0 ^ r1))).
        final int r4 = 0x12345678 ^ (0xdeadbeef ^ (0x0f0f0f0f & ~(0x00000001 ^ 0x000000ff)));
        assertEquals(r4, state.r4);
        // r9 is last written as (r8 & r4) ^ r6, with r4 already updated.
        assertEquals((0xf0f0ff00 & r4) ^ 0x3c3c3c3c, state.r9);
        assertEquals(0x0f0f0f0f, state.r2);
        assertEquals(0x55aa55aa, state.r5);
        assertEquals(0x3c3c3c3c, state.r6);
        assertEquals(0xf0f0ff00, state.r8);
    }

    @Test
    void bitPositionsNeverMix() throws ReflectiveOperationException {
        final int[] a = randomWords(1);
        final int[] b = randomWords(2);
        final int mask = 0x55555555;
        final int[] picked = new int[WORDS];
        for (int i = 0; i < WORDS; i++) {
            picked[i] = (a[i] & mask) | (b[i] & ~mask);
        }
        final int[] mixedA = mixed(a);
        final int[] mixedB = mixed(b);
        final int[] mixedPicked = mixed(picked);
        for (int i = 0; i < WORDS; i++) {
            assertEquals((mixedA[i] & mask) | (mixedB[i] & ~mask), mixedPicked[i], "r" + i);
        }
    }

    @Test
    void byteArraysAreNotTouched() {
        final BlockTransform mixer = new StateMixer(new CipherState());
        mixer.transform(null, null);
        final byte[] output = {1, 2, 3, 4};
        mixer.transform(new byte[] {9, 9, 9, 9}, output);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, output);
    }

    @Test
    void nullOwnerFailsAtTransformNotAtConstruction() {
        final BlockTransform mixer = new StateMixer(null);
        assertThrows(NullPointerException.class, () -> mixer.transform(null, null));
    }

    @Test
    void mixersOnOneOwnerShareStateAcrossCalls() throws ReflectiveOperationException {
        final int[] start = randomWords(3);
        final CipherState shared = state(start);
        final BlockTransform first = new StateMixer(shared);
        final BlockTransform second = new StateMixer(shared);
        first.transform(null, null);
        final int[] firstRound = words(shared);
        second.transform(null, null);
        final CipherState alone = state(start);
        final BlockTransform mixer = new StateMixer(alone);
        mixer.transform(null, null);
        mixer.transform(null, null);
        assertArrayEquals(words(alone), words(shared));
        assertFalse(Arrays.equals(firstRound, words(shared)));
    }
}

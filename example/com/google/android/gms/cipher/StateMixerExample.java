package com.google.android.gms.cipher;

/**
 * A caller's part: sets r0, r1, ... from the hexadecimal words given on the command line (the
 * words not given stay 0), runs one round through StateMixer and prints every word after it.
 */
final class StateMixerExample {
    public static void main(final String[] args) throws ReflectiveOperationException {
        final CipherState state = new CipherState();
        for (int i = 0; i < args.length; i++) {
            CipherState.class.getDeclaredField("r" + i).setInt(state, Integer.parseUnsignedInt(args[i], 16));
        }
        final BlockTransform mixer = new StateMixer(state);
        mixer.transform(null, null);
        for (int i = 0; i < 182; i++) {
            System.out.printf("r%d %08x%n", i, CipherState.class.getDeclaredField("r" + i).getInt(state));
        }
    }
}

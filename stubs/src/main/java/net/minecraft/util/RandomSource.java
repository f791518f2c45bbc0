// Stand-in for Minecraft 1.20.1: a random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * The seed comes from System.nanoTime alone, where Minecraft takes it from its own unique-seed
     * generator.
     */
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public long m_188505_() { return r.nextLong(); }
            @Override public double m_188583_() { return r.nextGaussian(); }
            @Override public double nextDouble() { return r.nextDouble(); }
            @Override public boolean nextBoolean() { return r.nextBoolean(); }
        };
    }

    float m_188501_();
    default float nextFloat() { return m_188501_(); }
    int m_188503_(int bound);
    default int nextInt(int bound) { return m_188503_(bound); }
    long m_188505_();
    default long nextLong() { return m_188505_(); }
    double m_188583_();
    default double nextGaussian() { return m_188583_(); }
    double nextDouble();
    boolean nextBoolean();
}

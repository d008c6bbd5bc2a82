package com.brirodor.emailfwd.utils;

import java.util.concurrent.ThreadLocalRandom;

public class RandomUtils {
    /**
     * Returns a value in [from, toExclusive); equal bounds return from, and toExclusive less than
     * from makes nextInt throw.
     */
    public static int randomBetween(int from, int toExclusive) {
        if (from == toExclusive) {
            return from;
        } else {
            return from + getRandom().nextInt(toExclusive - from);
        }
    }


    private static ThreadLocalRandom getRandom() {
        return ThreadLocalRandom.current();
    }

}

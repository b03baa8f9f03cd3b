// Stand-in for the ad SDK's native-ad listener holder, which can't be had.
package com.android.client;

public final class d {
    public static class a_2 {
    }
}

// Stand-in for the Mintegral SDK: a banner's type and size in dp.
package com.mintegral.msdk.out;

public class BannerSize {
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }
}

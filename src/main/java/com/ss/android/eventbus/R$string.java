package com.ss.android.eventbus;

public final class R$string {
    // aapt resource value: 0x7f06011f
    public static final int app_name = 2131099935;
}

package com.ixnelin.moment;

/** The names the code uses for the app's animations, mapped onto the resources. */
public final class ResAnims {
    private ResAnims() {
    }

    public static final int enterAnim = R.anim.enter_anim;
}

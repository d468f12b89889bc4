// Stand-in for FloatWindow's IFloatWindow: one floating window kept in the FloatWindow registry.
package com.yhao.floatwindow;

public abstract class IFloatWindow {
    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    abstract void dismiss();
}

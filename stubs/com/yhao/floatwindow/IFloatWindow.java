// Stand-in for FloatWindow's IFloatWindow: one floating window kept in the FloatWindow registry.
package com.yhao.floatwindow;

public abstract class IFloatWindow {
    abstract void dismiss();
}

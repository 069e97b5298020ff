/*
 * Three-state switch whose constants carry integer codes: OFF 0, ON 1, NOT_SET 2.
 */
package com.mibefen.nalplibrary;

public enum SwitchState {

    OFF(0),
    ON(1),
    NOT_SET(2);

    private final int code;

    SwitchState(int code) {
        this.code = code;
    }


    public int getCode() {
        return code;
    }
}

package com.peldafen.base.userpayment;

public class State {
    private int code;
    private String msg;

    public State(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Gives a new State with the same code and the text appended, so shared constants stay as
     * they are.
     */
    public State withMsg(String more) {
        return new State(code, msg + " " + more);
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}

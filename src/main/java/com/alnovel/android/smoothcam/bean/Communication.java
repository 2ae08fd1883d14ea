/*
 * Mutable holder for four integers of one exchange: index, cmd, status and result. Each field
 * starts at -1, so a field that was never set reads -1 rather than 0.
 */
package com.alnovel.android.smoothcam.bean;

public class Communication {
    public int index = -1;
    public int cmd = -1;
    public int status = -1;
    public int result = -1;

    public int getCmd() {
        return cmd;
    }

    public int getIndex() {
        return index;
    }

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

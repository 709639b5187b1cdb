package com.oplus.log.printer;

/**
 * Holds the levels a printer filters by and the mode its file output is written in.
 * A level of -1 turns that output off.
 */
public abstract class BasePrinter {

    private byte fileLevel = 1;
    private byte consoleLevel = 1;
    private int writeMode;

    public abstract void log(String tag, String msg, boolean toConsole, byte level);

    public byte getFileLevel() {
        return fileLevel;
    }

    public void setFileLevel(byte fileLevel) {
        this.fileLevel = fileLevel;
    }

    public byte getConsoleLevel() {
        return consoleLevel;
    }

    public void setConsoleLevel(byte consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    public int getWriteMode() {
        return writeMode;
    }

    public void setWriteMode(int writeMode) {
        this.writeMode = writeMode;
    }
}

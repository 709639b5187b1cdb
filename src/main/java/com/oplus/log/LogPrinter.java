/*
 * Sends each message to a file writer and to logcat, each gated by its own minimum level from
 * BasePrinter, where -1 turns that output off. An empty tag or message drops the call before
 * either output is checked.
 */
package com.oplus.log;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.file.FileLogWriter;
import com.oplus.log.printer.BasePrinter;

public final class LogPrinter extends BasePrinter {

    private final FileLogWriter sink;

    public LogPrinter(FileLogWriter sink) {
        this.sink = sink;
    }

    /**
     * 打印log
     *
     * @param tag       打印标签
     * @param msg       打印内容
     * @param toConsole 是否输出到控制台
     * @param level     打印等级
     */
    @Override
    public final void log(final String tag, final String msg, final boolean toConsole, final byte level) {
        if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)){
            return;
        }
        // 写入文件
        if(getFileLevel() != -1 && level >= getFileLevel()) {
            if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && sink != null){
                sink.write(tag, msg, level, getWriteMode());
            }
        }
        if(toConsole){
            if(getConsoleLevel() != -1 && level >= getConsoleLevel()){
                // Levels 1 to 5 map to verbose through error; any other level that passes the
                // check prints nothing to the console.
                switch (level){
                    case 1:
                        Log.v(tag, msg);
                        break;
                    case 2:
                        Log.d(tag, msg);
                        break;
                    case 3:
                        Log.i(tag, msg);
                        break;
                    case 4:
                        Log.w(tag, msg);
                        break;
                    case 5:
                        Log.e(tag, msg);
                        break;
                }
            }
        }
    }

}

package com.ralrirex.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * CAN firmware update. start() announces the patch file with CAN_FW_START on the control channel
 * (stage 2). The device accepts it (control 6, onCommandSent), then asks for each block by offset
 * and length (control 7, which sets request_len), and the helper writes the block in pieces of
 * real_mtu bytes on the firmware channel (stage 3), one piece per completed write. The device ends
 * the update with control 5 and its error code, 0 for success.
 */
public class BafangCanOtaHelper {

    public interface Callback {
        void onFinish(int ret);

        void onProgress(int realSize, int percent);

        int cbSendCommand(byte[] command);

        int cbSendData(byte[] data);
    }

    // status of onDataSent that carries the device's result (control 5)
    static final int OTA_RESULT = 3;
    // the device must answer within this time, or the update ends with "ACK timeout error"
    static final long ACK_TIMEOUT_MS = 10000;
    static final int ERR_FORMAT = 5;
    static final int ERR_ACK_CMD = 7;
    static final int ERR_ACK_TIMEOUT = 8;

    // 1 idle (the service polls the bike), 2 start command on the control channel, 3 data transfer
    public static int fw_update_stage = 1;
    public static long start_time = 0;
    public static long end_time = 0;
    // size of the patch file
    public static int path_size = 0;
    // offset of the last block the device asked for
    public static int request_offset = -1;
    // end of all bytes asked for so far
    public static int request_len = 0;
    // request_len before the last request, where a repeated request starts again
    public static int request_last_len = 0;
    // bytes sent
    public static int real_len = 0;

    // the patch file, marked at each requested block so that a repeated request can reset to it
    public BufferedInputStream ota_buf_br = null;

    private final Context context;
    private final Callback callback;
    private String patchFilePath = null;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable ackTimeout = new Runnable() {
        @Override
        public void run() {
            PlBleService.fw_error_code = ERR_ACK_TIMEOUT;
            finish();
        }
    };

    private final Runnable result = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public BafangCanOtaHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setPatchFilePath(String path) {
        patchFilePath = path;
    }

    public void start() {
        PlBleService.fw_error_code = 0;
        request_offset = -1;
        request_len = 0;
        request_last_len = 0;
        real_len = 0;
        start_time = System.currentTimeMillis();
        File file = patchFilePath == null ? null : new File(patchFilePath);
        try {
            ota_buf_br = new BufferedInputStream(new FileInputStream(file));
        } catch (IOException | NullPointerException e) {
            PlLog.d("ota file " + patchFilePath + ": " + e);
            PlBleService.fw_error_code = ERR_FORMAT;
            finish();
            return;
        }
        path_size = (int) file.length();
        fw_update_stage = 2;
        byte[] cmd = {PlBleService.CAN_FW_START, (byte) path_size, (byte) (path_size >> 8),
                (byte) (path_size >> 16), (byte) (path_size >> 24)};
        handler.postDelayed(ackTimeout, ACK_TIMEOUT_MS);
        if (callback.cbSendCommand(cmd) != Util.PL_OK) {
            PlBleService.fw_error_code = ERR_ACK_CMD;
            finish();
        }
    }

    // the device accepted the start command: blocks go to the firmware channel from now on
    public void onCommandSent() {
        if (fw_update_stage == 2) {
            fw_update_stage = 3;
            restartTimeout();
        }
    }

    /**
     * PL_OK when a write completed or the device asked for a block: the next piece goes out.
     * OTA_RESULT when the device reported the result, whose code the service stores right after
     * this call, so the end is posted.
     */
    public void onDataSent(int status) {
        if (status == OTA_RESULT) {
            handler.post(result);
            return;
        }
        if (status != Util.PL_OK || fw_update_stage != 3) {
            return;
        }
        restartTimeout();
        sendNext();
    }

    private synchronized void sendNext() {
        if (ota_buf_br == null || real_len >= request_len) {
            return;
        }
        byte[] piece = new byte[Math.min(Math.max(PlBleService.real_mtu, 1), request_len - real_len)];
        try {
            int n = 0;
            while (n < piece.length) {
                int r = ota_buf_br.read(piece, n, piece.length - n);
                if (r < 0) {
                    throw new IOException("end of file at " + (real_len + n));
                }
                n += r;
            }
        } catch (IOException e) {
            PlLog.d("ota read: " + e);
            PlBleService.fw_error_code = ERR_FORMAT;
            finish();
            return;
        }
        real_len += piece.length;
        callback.cbSendData(piece);
        callback.onProgress(real_len, path_size > 0 ? (int) (real_len * 100L / path_size) : 0);
    }

    private void restartTimeout() {
        handler.removeCallbacks(ackTimeout);
        handler.postDelayed(ackTimeout, ACK_TIMEOUT_MS);
    }

    private void finish() {
        handler.removeCallbacks(ackTimeout);
        handler.removeCallbacks(result);
        end_time = System.currentTimeMillis();
        if (ota_buf_br != null) {
            try {
                ota_buf_br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ota_buf_br = null;
        }
        callback.onFinish(PlBleService.fw_error_code);
    }
}

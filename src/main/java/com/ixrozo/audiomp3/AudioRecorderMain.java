/*
 * Static facade over a single shared AudioRecorder2Mp3Util for recording to MP3, playing local or
 * remote audio, and pre-downloading remote files. Every method builds the recorder on first use,
 * choosing 12, 24 or 48 from the static bitRate, so whichever method runs first fixes the encoder
 * for the process. startRecording sets the output paths that stopRecording converts into, so the
 * two are meant to be called in that order. Errors are caught and printed rather than thrown.
 */
package com.ixrozo.audiomp3;

import android.app.Activity;
import android.content.Context;

import com.ixrozo.gamecenter.util.FileOperationUtil;
import com.ixrozo.gamecenter.util.UpdateAppUtl;

import java.io.File;

/**
 * mp3录音实现类
 *
 */
public class AudioRecorderMain {

    /**
     * Returns false when any step throws, such as starting without recording permission.
     * bitRateType updates bitRate every time but changes the encoder only while util is still
     * null.
     */
    public static boolean startRecording(Context context, int bitRateType, String rawFileName, String mp3FileName, String filePath) {
        boolean recordSuccess = true;

        try {
            AudioRecorderMain.bitRate = bitRateType;//1:12 2:24 3:48
            if (util == null) {
                switch (bitRateType) {
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);//音质比较低，文件小
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);//音质正常，文件大小正常
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);//音质高，文件大
                        break;
                    // Any other value, e.g. 0 or 4, falls back to 12 like case 1.
                    default:
                        util = new AudioRecorder2Mp3Util(12, context);//音质比较低，文件小
                        break;
                }
            }
            // Paths are joined by plain concatenation, so filePath needs a trailing separator,
            // e.g. "/sdcard/rec/" + "a.mp3".
            mkdir(filePath);
            util.setMp3Path(filePath + mp3FileName);
            util.setRawPath(filePath + rawFileName);
            // canClean is false until a start succeeds, so cleanFile runs only from the second
            // successful start onward.
            if (canClean) {
                util.cleanFile(AudioRecorder2Mp3Util.CLEAN_RAW | AudioRecorder2Mp3Util.CLEAN_MP3);
            }
            util.startRecording();
            // Set after startRecording so a start that throws does not enable cleaning on the next
            // call.
            canClean = true;
        } catch (Exception e) {
            e.printStackTrace();
            recordSuccess = false;
            System.out.println("..........录音有错误  无法录音  没有权限！！！！");
        }
        System.out.println("return recordSuccess; =" + recordSuccess);
        return recordSuccess;
    }

    /**
     * Without a prior start, this builds a fresh recorder from the last bitRate and stops that
     * one. Returns what stopRecordingAndConvertFile reports, or 0 if it throws.
     */
    public static long stopRecording(Context context, long maxRecordTime) {
        long vedioTime = 0;
        try {
            if (util == null) {
                switch (bitRate) {
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);//音质比较低，文件小
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);//音质正常，文件大小正常
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);//音质高，文件大
                        break;
                    default:
                        util = new AudioRecorder2Mp3Util(12, context);//音质比较低，文件小
                        break;
                }
            }
            vedioTime = util.stopRecordingAndConvertFile();
            System.out.println("vedioTime = " + vedioTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vedioTime;
    }

    /**
     * Plays mp3Path + mp3FileName, joined the same way as in startRecording.
     */
    public static void playRecording(Context context, String mp3FileName, String mp3Path) {
        try {
            if (util == null) {
                switch (bitRate) {
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);//音质比较低，文件小
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);//音质正常，文件大小正常
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);//音质高，文件大
                        break;
                    default:
                        util = new AudioRecorder2Mp3Util(12, context);//音质比较低，文件小
                        break;
                }
            }
            util.startPlayPath(mp3Path + mp3FileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread so the caller returns at once; util may therefore be created from that
     * thread. The URL goes to startPlayPath unchanged.
     */
    public static void playRecordingUrl(final Context context, final String mp3Url) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (util == null) {
                        switch (bitRate) {
                            case 1:
                                util = new AudioRecorder2Mp3Util(12, context);//音质比较低，文件小
                                break;
                            case 2:
                                util = new AudioRecorder2Mp3Util(24, context);//音质正常，文件大小正常
                                break;
                            case 3:
                                util = new AudioRecorder2Mp3Util(48, context);//音质高，文件大
                                break;
                            default:
                                util = new AudioRecorder2Mp3Util(12, context);//音质比较低，文件小
                                break;
                        }
                    }
                    util.startPlayPath(mp3Url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void playRecordingDownUrl(Context context, String mp3Url, String rootPath) {
        try {
            final String mp3FilePath = rootPath + mp3Url.substring(mp3Url.lastIndexOf("/"));
            // isFirstPlay is static, so rootPath is wiped only on the first call in the process.
            if (isFirstPlay) {
                isFirstPlay = false;
                FileOperationUtil.deleteDirectory(rootPath);
            }
            final File mp3File = new File(mp3FilePath);
            if (!mp3File.exists()) {
                // A Context that is not an Activity throws ClassCastException here, which is
                // caught and printed.
                final Activity activity = (Activity) context;
                UpdateAppUtl.downfile(activity, mp3Url, mp3FilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void mkdir(String path) {
        File fileDir = new File(path);
        // Also calls mkdirs when a plain file occupies path; mkdirs creates every missing parent.
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
    }

    /**
     * Shared by all methods; whichever runs first creates it.
     */
    static AudioRecorder2Mp3Util util;
    /**
     * Starts at 1, so any method called before startRecording builds the 12 encoder.
     */
    static int bitRate = 1;
    static boolean isFirstPlay = true;
    /**
     * False until the first successful startRecording.
     */
    private static boolean canClean;


}

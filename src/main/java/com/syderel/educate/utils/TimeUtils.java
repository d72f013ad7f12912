/*
 * Counts down a number of seconds and renders what is left into optional TextViews as zero-padded
 * hours, minutes and seconds, with a day count when a day view is set. There are two drivers.
 * starTimeHandler relies on timeHandler2, which renders and then reschedules itself each second.
 * starTimeThread uses a worker thread that sleeps, decrements and posts to timeHandler, which only
 * renders. remainTime is shared by both drivers and by the format methods, and each format call
 * overwrites it. Both Handlers are created without a Looper argument, so an instance must be built
 * on a thread that has one, such as the main thread.
 */
package com.syderel.educate.utils;

import android.os.Handler;
import android.widget.TextView;

public class TimeUtils {

    /**
     * Shared by both getInstance overloads, so they return the same object once either has run.
     */
    private static TimeUtils timeUtils;

    public static TimeUtils getInstance() {
        if (timeUtils == null) {
            timeUtils = new TimeUtils();
        }
        return timeUtils;
    }

    /**
     * leftTime and msHandler are used only when no instance exists yet; later calls return the
     * existing one unchanged.
     */
    public static TimeUtils getInstance(long leftTime, Handler msHandler) {
        if (timeUtils == null) {
            timeUtils = new TimeUtils(leftTime, msHandler);
        }
        return timeUtils;
    }

    /**
     * Sent to the caller's mHandler when a countdown reaches zero, through starTimeHandler or the
     * Handler-taking starTimeThread.
     */
    public static final int CODE_OVER_BACK = 2001;

    /**
     * Seconds left, decremented once per second by whichever driver runs.
     */
    private long remainTime;
    private Handler mHandler;

    /**
     * Every view is null-checked before use; tvDay being null is also what selects the no-day
     * format.
     */
    private TextView tvHour, tvMinute, tvSecond, tvDay;

    public TimeUtils() {
    }

    public TimeUtils(long leftTime, Handler msHandler) {
        this.remainTime = leftTime;
        this.mHandler = msHandler;
    }

    public TimeUtils(long leftTime, TextView tv_hour, TextView tv_minute, TextView tv_second, Handler msHandler) {
        this.remainTime = leftTime;
        this.mHandler = msHandler;

        this.tvHour = tv_hour;
        this.tvMinute = tv_minute;
        this.tvSecond = tv_second;
    }

    public TimeUtils(long leftTime, TextView tv_day, TextView tv_hour, TextView tv_minute, TextView tv_second, Handler msHandler) {
        this.remainTime = leftTime;
        this.mHandler = msHandler;

        this.tvDay = tv_day;
        this.tvHour = tv_hour;
        this.tvMinute = tv_minute;
        this.tvSecond = tv_second;
    }

    /**
     * Each call decrements first and then schedules a render one second later. With remainTime 2,
     * for example: the call makes it 1; after 1 s it renders 01 and calls again, making it 0;
     * after another second it renders 00 and reaches the else branch, which sends CODE_OVER_BACK.
     * The starting value itself is never rendered by this path.
     */
    public void starTimeHandler() {
        if (remainTime > 0) {
            remainTime = remainTime - 1;
            if (timeHandler2 != null) {
                timeHandler2.sendEmptyMessageDelayed(1008, 1000);
            }
        } else {
            if (timeHandler2 != null) {
                timeHandler2.removeMessages(1008);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(CODE_OVER_BACK);
            }
        }
    }

    public void stopTimeHandler() {
        if (timeHandler2 != null) {
            timeHandler2.removeMessages(1008);
        }
    }

    /**
     * After this, timeHandler2 is null, so the handler-driven countdown cannot be restarted on
     * this instance; a later starTimeHandler call only decrements, or sends CODE_OVER_BACK once at
     * zero.
     */
    public void destroyTimeHandler() {
        if (timeHandler2 != null) {
            timeHandler2.removeMessages(1008);
            timeHandler2 = null;
        }
    }

    private Thread thread;

    /**
     * Only one worker thread runs at a time. thread is reset to null on exit so a later call can
     * start another. Each pass sleeps, decrements, then asks timeHandler to render, and the loop
     * stops once remainTime reaches zero. This variant never sends CODE_OVER_BACK.
     */
    public void starTimeThread() {
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (remainTime > 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                            remainTime = remainTime - 1;
                            timeHandler.sendEmptyMessage(1008);
                        } else {
                            timeHandler.removeMessages(1008);
                            thread = null;
                            break;
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Same loop as starTimeThread, but stores msHandler and sends CODE_OVER_BACK to it when the
     * count reaches zero.
     */
    public void starTimeThread(Handler msHandler) {
        this.mHandler = msHandler;
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (remainTime > 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                            remainTime = remainTime - 1;
                            timeHandler.sendEmptyMessage(1008);
                        } else {
                            timeHandler.removeMessages(1008);
                            thread = null;
                            mHandler.sendEmptyMessage(CODE_OVER_BACK);
                            break;
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Interrupting makes the worker's sleep throw, so its run() returns. Clearing pending 1008
     * messages stops any render already queued. remainTime keeps its value, so a later start
     * resumes from there.
     */
    public void stopTimeThread() {
        if (timeHandler != null) {
            timeHandler.removeMessages(1008);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public void destroyTimeThread() {
        if (timeHandler != null) {
            timeHandler.removeMessages(1008);
        }
        if (thread != null) {
            // Thread.destroy() is gone from the JDK this builds with, so the thread is interrupted.
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Hours are not wrapped into days, so 360000 gives "100". Example: 3725 gives second 5,
     * minuteAll 62, minute 2 and hour 1, rendered as "01时02分05秒".
     */
    public String formatRemainTimeNoDay(long time) {
        // Assigning remainTime here means any outside call also resets the running countdown to
        // time.
        remainTime = time;
        long second = time % 60;
        long minuteAll = time / 60;
        long minute = minuteAll % 60;
        long hour = minuteAll / 60;
        String mSecond = second + "";
        String mMinute = minute + "";
        String mHour = hour + "";
        if (second < 10) {
            mSecond = "0" + mSecond;
        }
        if (minute < 10) {
            mMinute = "0" + mMinute;
        }
        if (hour < 10) {
            mHour = "0" + mHour;
        }
        if (tvHour != null) {
            tvHour.setText(mHour);
        }
        if (tvMinute != null) {
            tvMinute.setText(mMinute);
        }
        if (tvSecond != null) {
            tvSecond.setText(mSecond);
        }
        return mHour + "时" + mMinute + "分" + mSecond + "秒";
    }

    /**
     * Example: 90061 gives second 1, minuteAll 1501, minute 1 and hourAll 25. Since 25 is at least
     * 24, hour is 25 % 24 = 1 and day is 25 / 24 = 1, giving "1天01时01分01秒". The day count is not
     * zero-padded.
     */
    public String formatRemainTime(long time) {
        remainTime = time;

        long second = time % 60;
        long minuteAll = time / 60;
        long minute = minuteAll % 60;
        long hourAll = minuteAll / 60;
        String mSecond = second + "";
        String mMinute = minute + "";
        String mHour = hourAll + "";
        if (second < 10) {
            mSecond = "0" + mSecond;
        }
        if (minute < 10) {
            mMinute = "0" + mMinute;
        }
        if (hourAll < 10) {
            mHour = "0" + mHour;
        }
        // Under 24 hours, the day view shows "0" and the returned string leaves out the day part.
        if (hourAll < 24) {
            if (tvDay != null) {
                tvDay.setText("0");
            }
            if (tvHour != null) {
                tvHour.setText(mHour);
            }
            if (tvMinute != null) {
                tvMinute.setText(mMinute);
            }
            if (tvSecond != null) {
                tvSecond.setText(mSecond);
            }
            return mHour + "时" + mMinute + "分" + mSecond + "秒";
        } else {
            long hour = hourAll % 24;
            mHour = hour + "";
            if (hour < 10) {
                mHour = "0" + mHour;
            }
            long day = hourAll / 24;

            if (tvDay != null) {
                tvDay.setText(day + "");
            }
            if (tvHour != null) {
                tvHour.setText(mHour);
            }
            if (tvMinute != null) {
                tvMinute.setText(mMinute);
            }
            if (tvSecond != null) {
                tvSecond.setText(mSecond);
            }
            return day + "天" + mHour + "时" + mMinute + "分" + mSecond + "秒";
        }
    }

    /**
     * Drives the handler countdown: each 1008 message renders the current value and then calls
     * starTimeHandler, which schedules the next message until remainTime is 0.
     */
    Handler timeHandler2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1008) {
                if (tvDay == null) {
                    formatRemainTimeNoDay(remainTime);
                } else {
                    formatRemainTime(remainTime);
                }
                starTimeHandler();
            }
        }
    };

    /**
     * Used by the worker thread, and only renders; the thread itself does the timing and
     * decrementing.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1008) {
                if (tvDay == null) {
                    formatRemainTimeNoDay(remainTime);
                } else {
                    formatRemainTime(remainTime);
                }
            }
        }
    };

}

/*
 * Formats a chronometer's elapsed time on each tick as zero-padded mm:ss, switching to hh:mm:ss
 * once at least one hour has passed.
 */
package com.norrerex.uisdk.stickersGif;

import android.os.SystemClock;
import android.widget.Chronometer;

public class ChronometerTickFormatter implements Chronometer.OnChronometerTickListener {

    public final StickerGifPopup panel;

    public ChronometerTickFormatter(StickerGifPopup pane) {
        this.panel = pane;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        long time = SystemClock.elapsedRealtime() - chronometer.getBase();
        // Elapsed milliseconds are split into whole hours, minutes and seconds; for example
        // 3,725,000 ms gives 1, 2 and 5, shown as 01:02:05, while 125,000 ms gives 0, 2 and 5,
        // shown as 02:05.
        int h   = (int)(time /3600000);
        int m = (int)(time - h*3600000)/60000;
        int s= (int)(time - h*3600000- m*60000)/1000 ;
        String hh = h < 10 ? "0"+h: h+"";
        String mm = m < 10 ? "0"+m: m+"";
        String ss = s < 10 ? "0"+s: s+"";
        if(h == 0){
            chronometer.setText(mm+":"+ss);
        }
        else{
            chronometer.setText(hh+":"+mm+":"+ss);
        }
    }
}

package com.talnoro.a736.util;

/**
 * This class is used for converting between playback time and progress values
 */
public class Utilities {
    
    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        
        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // Example: 125000 ms gives 0 h, 2 min, 5 s, shown as "2:05". Hours appear only when
        // non-zero.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }
        
        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}
        
        // Minutes are padded to two digits after hours, e.g. "1:05:07".
        finalTimerString = finalTimerString + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + secondsString;
        
        // return timer string
        return finalTimerString;
    }
    
    /**
     * Function to get Progress percentage
     * */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        double percentage = 0;
        
        // Both values are cut to whole seconds first. For example, 30500 of 120000 ms gives
        // 30/120, which is 25.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        
        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;
        
        // return percentage
        return (int) percentage;
    }
    
    /**
     * Function to change progress to timer
     * returns current duration in milliseconds
     * */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        // Example: progress 25 of 125500 ms uses 125 s and gives 31.25, then 31, so the result is
        // 31000 ms. It is always whole seconds.
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}

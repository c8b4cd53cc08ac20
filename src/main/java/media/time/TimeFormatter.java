/*
 * Turns a millisecond count into zero-padded clock strings, dropping any leftover milliseconds
 * through integer division.
 */
package media.time;

public class TimeFormatter {

    /**
     * Hours are padded to at least two digits but never wrapped. For example, 3725000 ms gives sec
     * 3725, min 62, hour 1, minleft 2, secleft 5, producing 01:02:05.
     */
    public static String formatHourMinSec(int time){

        int sec=time/1000;
        int min=sec/60;
        int hour=min/60;

        int minleft=min%60;
        int secleft=sec%60;

        String str="";
        if (hour>=10){
            str=str+hour+":";
        }else {
            str=str+"0"+hour+":";
        }

        if (minleft>=10){
            str=str+minleft+":";
        }else {
            str=str+"0"+minleft+":";
        }

        if (secleft>=10){
            str=str+secleft;
        }else {
            str=str+"0"+secleft;
        }
        return str;
    }

    /**
     * Minutes are not wrapped at 60, so 3725000 ms gives min 62 and secleft 5, producing 62:05.
     */
    public static String formatMinSec(int time){

        int sec=time/1000;
        int min=sec/60;

        int secleft=sec%60;

        String str="";

        if (min>=10){
            str=str+min+":";
        }else {
            str=str+"0"+min+":";
        }

        if (secleft>=10){
            str=str+secleft;
        }else {
            str=str+"0"+secleft;
        }

        return str;
    }

}

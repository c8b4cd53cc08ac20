package media.time;

public class TimeFormatter {

    /**
     * Takes milliseconds and truncates to whole seconds. Each field is zero-padded to two digits,
     * but hours are not capped, e.g. 3725000 gives "01:02:05".
     */
    public static String formatHourMinSec(int time){

        int sec=time/1000;
        int min=sec/60;
        int hour=min/60;

        int minleft=min%60;
        int secleft=sec%60;

        String str="";
        if (hour>=10){
            String hourstr=""+hour+":";
            str=str+hourstr;
        }else {
            String hourstr="0"+hour+":";
            str=str+hourstr;
        }

        if (minleft>=10){
            String minstr=""+minleft+":";
            str=str+minstr;
        }else {
            String minstr="0"+minleft+":";
            str=str+minstr;
        }

        if (secleft>=10){
            String secstr=""+secleft;
            str=str+secstr;
        }else {
            String secstr="0"+secleft;
            str=str+secstr;
        }
        return str;
    }

    /**
     * Minutes are not folded into hours, so 3725000 gives "62:05" rather than wrapping.
     */
    public static String formatMinSec(int time){

        int sec=time/1000;
        int min=sec/60;

        int secleft=sec%60;

        String str="";

        if (min>=10){
            String minstr=""+min+":";
            str=str+minstr;
        }else {
            String minstr="0"+min+":";
            str=str+minstr;
        }

        if (secleft>=10){
            String secstr=""+secleft;
            str=str+secstr;
        }else {
            String secstr="0"+secleft;
            str=str+secstr;
        }

        return str;
    }

}

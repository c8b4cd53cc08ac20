/*
 * Supplies fixed Chinese display labels for the two type values and two status values.
 */
package app.labour.dispatch;

import java.util.ArrayList;
import java.util.List;

public class LabourLabels {

    public static final int TYPE_ENTERPRISE = 0x01;
    public static final int TYPE_INDIVIDUAL = 0x02;

    /**
     * Each call builds a new mutable list, so a caller can change it without affecting later
     * calls.
     */
    public static List<String> getTypeLabels(){
        List<String> labels = new ArrayList<>(2);
        labels.add("企业");
        labels.add("个人");
        return labels;
    }

    public static List<String> getStatusLabels(){
        List<String> labels = new ArrayList<>(2);
        labels.add("空闲");
        labels.add("忙碌");
        return labels;
    }
}

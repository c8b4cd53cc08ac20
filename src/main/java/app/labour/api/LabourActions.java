package app.labour.api;

import com.selraria.nongxin.route.constants.BaseActions;

/**
 * Event codes drawn in declaration order from the shared counter BaseActions.BASE_ACTION. Each
 * post-increment hands out the counter's current value and then raises it, so no two codes drawn
 * from that counter are the same.
 */
public class LabourActions {
    /**
     * These are not compile-time constants. Their values are fixed only when this class is
     * initialized, so they cannot be switch case labels, and the numbers depend on how many codes
     * were drawn before. Compare them at runtime and do not store them across runs, since another
     * start may hand out different numbers.
     */
    public static final short mechanicRoleEntered = BaseActions.BASE_ACTION++; 
    public static final short employerRoleEntered = BaseActions.BASE_ACTION++; 
    /**
     * Declaration order sets the values, so inserting a constant here shifts every code below it
     * by one; add new ones at the end. Example: if the counter stands at 500 on entry,
     * mechanicRoleEntered is 500, employerRoleEntered 501 and labourAction03 502.
     */
    public static final short labourAction03 = BaseActions.BASE_ACTION++; 
    public static final short labourAction04 = BaseActions.BASE_ACTION++; 
    public static final short labourAction05 = BaseActions.BASE_ACTION++; 
    public static final short labourAction06 = BaseActions.BASE_ACTION++; 
    public static final short labourAction07 = BaseActions.BASE_ACTION++; 
    public static final short labourAction08 = BaseActions.BASE_ACTION++; 
    public static final short labourAction09 = BaseActions.BASE_ACTION++; 
    public static final short labourAction10 = BaseActions.BASE_ACTION++; 
    public static final short labourAction11 = BaseActions.BASE_ACTION++; 
    public static final short labourAction12 = BaseActions.BASE_ACTION++; 
    public static final short labourAction13 = BaseActions.BASE_ACTION++; 
    public static final short labourAction14 = BaseActions.BASE_ACTION++; 
    public static final short labourAction15 = BaseActions.BASE_ACTION++; 
    public static final short labourAction16 = BaseActions.BASE_ACTION++; 
    public static final short labourAction17 = BaseActions.BASE_ACTION++; 
    public static final short labourAction18 = BaseActions.BASE_ACTION++; 
    public static final short labourAction19 = BaseActions.BASE_ACTION++; 
    public static final short labourAction20 = BaseActions.BASE_ACTION++; 
    public static final short labourAction21 = BaseActions.BASE_ACTION++; 
    public static final short labourAction22 = BaseActions.BASE_ACTION++; 
    public static final short labourAction23 = BaseActions.BASE_ACTION++; 
    public static final short labourAction24 = BaseActions.BASE_ACTION++; 
    public static final short labourAction25 = BaseActions.BASE_ACTION++; 
    public static final short labourAction26 = BaseActions.BASE_ACTION++; 
    public static final short labourAction27 = BaseActions.BASE_ACTION++; 
    public static final short labourAction28 = BaseActions.BASE_ACTION++; 
    public static final short labourAction29 = BaseActions.BASE_ACTION++; 
    public static final short labourAction30 = BaseActions.BASE_ACTION++; 
    public static final short labourAction31 = BaseActions.BASE_ACTION++; 
    public static final short labourAction32 = BaseActions.BASE_ACTION++; 
    public static final short labourAction33 = BaseActions.BASE_ACTION++; 
    public static final short labourAction34 = BaseActions.BASE_ACTION++; 
    public static final short labourAction35 = BaseActions.BASE_ACTION++; 
    public static final short labourAction36 = BaseActions.BASE_ACTION++; 
    public static final short labourAction37 = BaseActions.BASE_ACTION++; 
    public static final short labourAction38 = BaseActions.BASE_ACTION++; 
    public static final short labourAction39 = BaseActions.BASE_ACTION++; 
    public static final short labourAction40 = BaseActions.BASE_ACTION++; 
    public static final short labourAction41 = BaseActions.BASE_ACTION++; 
    public static final short labourAction42 = BaseActions.BASE_ACTION++; 
    public static final short labourAction43 = BaseActions.BASE_ACTION++; 
    public static final short labourAction44 = BaseActions.BASE_ACTION++; 
    public static final short labourAction45 = BaseActions.BASE_ACTION++; 
    public static final short labourAction46 = BaseActions.BASE_ACTION++; 
    public static final short labourAction47 = BaseActions.BASE_ACTION++; 
    public static final short labourAction48 = BaseActions.BASE_ACTION++; 
    public static final short labourAction49 = BaseActions.BASE_ACTION++; 
    public static final short labourAction50 = BaseActions.BASE_ACTION++; 
    public static final short labourAction51 = BaseActions.BASE_ACTION++; 
    public static final short labourAction52 = BaseActions.BASE_ACTION++; 
    public static final short labourAction53 = BaseActions.BASE_ACTION++; 
    public static final short labourAction54 = BaseActions.BASE_ACTION++; 
    public static final short labourAction55 = BaseActions.BASE_ACTION++; 
    public static final short labourAction56 = BaseActions.BASE_ACTION++; 
    public static final short labourAction57 = BaseActions.BASE_ACTION++; 
    public static final short labourAction58 = BaseActions.BASE_ACTION++; 
    public static final short labourAction59 = BaseActions.BASE_ACTION++; 
    public static final short labourAction60 = BaseActions.BASE_ACTION++; 
    public static final short labourAction61 = BaseActions.BASE_ACTION++; 
    public static final short labourAction62 = BaseActions.BASE_ACTION++; 
    public static final short labourAction63 = BaseActions.BASE_ACTION++; 
    public static final short labourAction64 = BaseActions.BASE_ACTION++; 
    public static final short labourAction65 = BaseActions.BASE_ACTION++; 
    public static final short labourAction66 = BaseActions.BASE_ACTION++; 
    public static final short labourAction67 = BaseActions.BASE_ACTION++; 
    public static final short labourAction68 = BaseActions.BASE_ACTION++; 
    public static final short labourAction69 = BaseActions.BASE_ACTION++; 
}

/*
 * Gives each labour event a run-time action code. Each field draws the next value from the shared
 * counter BaseActions.BASE_ACTION, in declaration order, while the class initializes. The fields
 * are set from a counter rather than from literals, so they are not compile-time constants and
 * cannot be used as switch case labels. Their values also depend on how far other classes have
 * advanced the counter before this class is first touched.
 */
package app.labour.api;

import com.selraria.nongxin.route.constants.BaseActions;

/**
 * Initializing this class advances the shared counter by 69, one step per field, so anything that
 * draws from the counter afterwards starts past the last code here. Example: with the counter at
 * 500 on entry, searchTemporaries gets 568 and the counter is left at 569.
 */
public class LabourActions {
    /**
     * Post-increment returns the counter's current value and then raises it. The first field
     * therefore gets exactly the value the counter held when this class began initializing.
     */
    public static final short mechanicRoleEntered = BaseActions.BASE_ACTION++; 
    /**
     * LabourDispatcher broadcasts this code after starting the employer home screen for stored
     * role 1. It broadcasts mechanicRoleEntered for role 2.
     */
    public static final short employerRoleEntered = BaseActions.BASE_ACTION++; 
    /**
     * Declaration order sets the values, so inserting a constant here shifts every code below it
     * by one; add new ones at the end. Example: if the counter stands at 500 on entry,
     * mechanicRoleEntered is 500, employerRoleEntered 501 and bindBankCard 502.
     */
    public static final short bindBankCard = BaseActions.BASE_ACTION++; 
    /**
     * The number in each labourActionNN name equals that field's 1-based position in this list.
     * labourAction04 is the fourth field, so with the counter at 500 on entry it holds 503. Each
     * such field still takes one counter value, so deleting one shifts every code after it down by
     * one.
     */
    public static final short labourAction04 = BaseActions.BASE_ACTION++; 
    public static final short publishResume = BaseActions.BASE_ACTION++; 
    public static final short labourAction06 = BaseActions.BASE_ACTION++; 
    public static final short labourAction07 = BaseActions.BASE_ACTION++; 
    public static final short labourAction08 = BaseActions.BASE_ACTION++; 
    public static final short loadResumes = BaseActions.BASE_ACTION++; 
    public static final short loadMyEnrolls = BaseActions.BASE_ACTION++; 
    public static final short loadInvitesToMe = BaseActions.BASE_ACTION++; 
    public static final short loadMyEnrollInfo = BaseActions.BASE_ACTION++; 
    public static final short enrollTemporary = BaseActions.BASE_ACTION++; 
    public static final short labourAction14 = BaseActions.BASE_ACTION++; 
    public static final short labourAction15 = BaseActions.BASE_ACTION++; 
    public static final short labourAction16 = BaseActions.BASE_ACTION++; 
    public static final short labourAction17 = BaseActions.BASE_ACTION++; 
    public static final short labourAction18 = BaseActions.BASE_ACTION++; 
    public static final short publishLabourOrOdd = BaseActions.BASE_ACTION++; 
    public static final short labourAction20 = BaseActions.BASE_ACTION++; 
    public static final short loadEnrollsToMe = BaseActions.BASE_ACTION++; 
    public static final short loadPositionTree = BaseActions.BASE_ACTION++; 
    public static final short publishCooperation = BaseActions.BASE_ACTION++; 
    public static final short loadCooperations = BaseActions.BASE_ACTION++; 
    public static final short loadUserIndex = BaseActions.BASE_ACTION++; 
    public static final short bankCardChanged = BaseActions.BASE_ACTION++; 
    public static final short loadMyCooperations = BaseActions.BASE_ACTION++; 
    public static final short deleteCooperation = BaseActions.BASE_ACTION++; 
    public static final short searchCooperations = BaseActions.BASE_ACTION++; 
    public static final short loadEnrollInfo = BaseActions.BASE_ACTION++; 
    public static final short auditEnroll = BaseActions.BASE_ACTION++; 
    public static final short loadInviteInfo = BaseActions.BASE_ACTION++; 
    public static final short auditInvite = BaseActions.BASE_ACTION++; 
    public static final short loadMyTemporaries = BaseActions.BASE_ACTION++; 
    public static final short loadMyTemporaryInfo = BaseActions.BASE_ACTION++; 
    public static final short labourAction36 = BaseActions.BASE_ACTION++; 
    public static final short labourAction37 = BaseActions.BASE_ACTION++; 
    public static final short loadUserResume = BaseActions.BASE_ACTION++; 
    public static final short loadTemporaryInfo = BaseActions.BASE_ACTION++; 
    public static final short labourAction40 = BaseActions.BASE_ACTION++; 
    public static final short loadMyEctocysts = BaseActions.BASE_ACTION++; 
    public static final short submitCheck = BaseActions.BASE_ACTION++; 
    public static final short loadEctocystWorkers = BaseActions.BASE_ACTION++; 
    public static final short cancelEctocyst = BaseActions.BASE_ACTION++; 
    public static final short submitEctocystCheck = BaseActions.BASE_ACTION++; 
    public static final short loadMySent = BaseActions.BASE_ACTION++; 
    public static final short loadEctocystInfo = BaseActions.BASE_ACTION++; 
    public static final short loadEnrollList = BaseActions.BASE_ACTION++; 
    public static final short cancelTemporary = BaseActions.BASE_ACTION++; 
    public static final short loadBlacklist = BaseActions.BASE_ACTION++; 
    public static final short inviteUser = BaseActions.BASE_ACTION++; 
    public static final short deleteOddResume = BaseActions.BASE_ACTION++; 
    public static final short deleteServiceResume = BaseActions.BASE_ACTION++; 
    public static final short submitReport = BaseActions.BASE_ACTION++; 
    public static final short publishResumeById = BaseActions.BASE_ACTION++; 
    public static final short loadLastEmployment = BaseActions.BASE_ACTION++; 
    public static final short loadLastCooperation = BaseActions.BASE_ACTION++; 
    public static final short loadTemporaries = BaseActions.BASE_ACTION++; 
    public static final short loadResumeList = BaseActions.BASE_ACTION++; 
    public static final short labourAction60 = BaseActions.BASE_ACTION++; 
    public static final short loadSignInfo = BaseActions.BASE_ACTION++; 
    public static final short submitPatchCard = BaseActions.BASE_ACTION++; 
    public static final short submitLeave = BaseActions.BASE_ACTION++; 
    public static final short loadPatchApplies = BaseActions.BASE_ACTION++; 
    public static final short loadLeaveApplies = BaseActions.BASE_ACTION++; 
    public static final short signIn = BaseActions.BASE_ACTION++; 
    public static final short loadCensus = BaseActions.BASE_ACTION++; 
    public static final short searchResumes = BaseActions.BASE_ACTION++; 
    /**
     * This is the last field drawn. A field appended after it takes the next value and leaves
     * every existing code unchanged.
     */
    public static final short searchTemporaries = BaseActions.BASE_ACTION++; 
}

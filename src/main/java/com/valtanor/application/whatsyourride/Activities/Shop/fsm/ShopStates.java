/*
 * Holds the state names used by the shop's state machines as string constants. There are four
 * top-level names with three sub-state names each. MORE also has nine further names, F1 to F9,
 * each with three sub-state names of its own. All values are distinct, which matters because
 * states are changed by name and the inner Fsm returns its states in a map keyed by String.
 */
package com.valtanor.application.whatsyourride.Activities.Shop.fsm;

/**
 * ShopActivityState takes one of these as its own name and another as the sub-state its inner Fsm
 * switches to on entry.
 */
public class ShopStates
{
    public static final String OTHER = "other";
    public static final String MORE = "more";
    public static final String SPORT = "sport";
    public static final String FUN = "fun";

    /**
     * Sub-states one level below a top-level name, in groups of three per category.
     */
    public static final String MORE_SUB1 = "more1";
    public static final String MORE_SUB2 = "more2";
    public static final String MORE_SUB3 = "more3";

    public static final String FUN_SUB1 = "fun1";
    public static final String FUN_SUB2 = "fun2";
    public static final String FUN_SUB3 = "fun3";

    public static final String SPORT_SUB1 = "sport1";
    public static final String SPORT_SUB2 = "sport2";
    public static final String SPORT_SUB3 = "sport3";

    public static final String OTHER_SUB1 = "other1";
    public static final String OTHER_SUB2 = "other2";
    public static final String OTHER_SUB3 = "other3";

    /**
     * Nine extra names under MORE. They sit at the same depth as the MORE_SUB names and can serve
     * as states of a further Fsm.
     */
    public static final String MORE_F1 = "moref1";
    public static final String MORE_F2 = "moref2";
    public static final String MORE_F3 = "moref3";
    public static final String MORE_F4 = "moref4";
    public static final String MORE_F5 = "moref5";
    public static final String MORE_F6 = "moref6";
    public static final String MORE_F7 = "moref7";
    public static final String MORE_F8 = "moref8";
    public static final String MORE_F9 = "moref9";

    /**
     * Each F name has its own three sub-state names, so the names go three levels deep along the
     * MORE branch.
     */
    public static final String MORE_F1_SUB1 = "moref1_1";
    public static final String MORE_F1_SUB2 = "moref1_2";
    public static final String MORE_F1_SUB3 = "moref1_33";

    public static final String MORE_F2_SUB1 = "moref2_1";
    public static final String MORE_F2_SUB2 = "moref2_2";
    public static final String MORE_F2_SUB3 = "moref2_3";

    public static final String MORE_F3_SUB1 = "moref3_1";
    public static final String MORE_F3_SUB2 = "moref3_2";
    public static final String MORE_F3_SUB3 = "moref3_3";

    public static final String MORE_F4_SUB1 = "moref4_1";
    public static final String MORE_F4_SUB2 = "moref4_2";
    public static final String MORE_F4_SUB3 = "moref4_3";

    public static final String MORE_F5_SUB1 = "moref5_1";
    public static final String MORE_F5_SUB2 = "moref5_2";
    public static final String MORE_F5_SUB3 = "moref5_3";

    public static final String MORE_F6_SUB1 = "moref6_1";
    public static final String MORE_F6_SUB2 = "moref6_2";
    public static final String MORE_F6_SUB3 = "moref6_3";

    public static final String MORE_F7_SUB1 = "moref7_1";
    public static final String MORE_F7_SUB2 = "moref7_2";
    public static final String MORE_F7_SUB3 = "moref7_3";

    public static final String MORE_F8_SUB1 = "moref8_1";
    public static final String MORE_F8_SUB2 = "moref8_2";
    public static final String MORE_F8_SUB3 = "moref8_3";

    public static final String MORE_F9_SUB1 = "moref9_1";
    public static final String MORE_F9_SUB2 = "moref9_2";
    public static final String MORE_F9_SUB3 = "moref9_3";
}

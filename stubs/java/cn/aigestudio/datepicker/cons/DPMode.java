/*
 * Stand-in for aigestudio DatePicker's DPMode (cn.aigestudio.datepicker.cons), written from the app's
 * calls: SINGLE, where a tap on a day picks it at once.
 */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}

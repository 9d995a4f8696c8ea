/*
 * Lists the selection modes a flow layout supports: single, multiple, none.
 */
package com.torvolio.ui.jobchoosor.widgts.flowlayout.mode;

public enum FlowChoiceMode {

    /**
     * 单选
     */
    SingleChoice,
    /**
     * 多选
     */
    MultieChoice,
    /**
     * 无
     */
    None
}
